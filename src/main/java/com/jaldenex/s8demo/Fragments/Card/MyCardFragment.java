/*
 * Builds the card screen: onActivityCreated looks up views, sets the activity header to "My Card",
 * applies fonts and wires two tap handlers. The card text and barcode are filled in onResume, not
 * during setup, and both read the shared AppConstants.cardNumber. onResume also marks MYCARD as
 * the selected bottom-navigation item when this fragment occupies fragment_container. The host is
 * cast to FragmentContainerActivity both for navigation and for nav tinting, so any other host
 * type throws ClassCastException.
 */
package com.jaldenex.s8demo.Fragments.Card;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.Fragments.Transaction.TransactionListFragment;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;

import java.util.Objects;

/**
 * Shows the member's card number as text and as a barcode, with links to transaction history and
 * an external contact page.
 */
public class MyCardFragment extends Fragment {

/**
 * img_barcode receives a generated bitmap; tv_cardtext shows the raw number.
 */
private ImageView img_barcode;
private TextView tv_myhistory, tv_cardtext,tv_nocard,tv_contactUs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mycard,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        setControlEvents();

    }

    private void initView() {

        img_barcode = Objects.requireNonNull(getView()).findViewById(R.id.img_barcode);
        tv_myhistory = getView().findViewById(R.id.tv_myhistory);
        tv_cardtext = getView().findViewById(R.id.tv_cardtext);
        tv_nocard = getView().findViewById(R.id.tv_nocard);
        // The contact label is the view with id tv_register.
        tv_contactUs = getView().findViewById(R.id.tv_register);

        TextView tv_headerTitle = Objects.requireNonNull(this.getActivity()).findViewById(R.id.tv_viewHeader);
        tv_headerTitle.setText("My Card");

        // setTypeface is called last, after every field it styles has been assigned.
        setTypeface();
    }

    private void setControlEvents() {

        // Opens a fixed web page through any app that handles ACTION_VIEW for that URL.
        tv_contactUs.setOnClickListener(v -> {

            String url = "http://www.brand.example/help/contact-us/";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            Objects.requireNonNull(getActivity()).startActivity(i);
        });

        // History opens a new TransactionListFragment through the host's replaceFragment.
        tv_myhistory.setOnClickListener(v -> {
            ((FragmentContainerActivity) getActivity()).replaceFragment(getActivity(), new TransactionListFragment(), true,null);
        });

    }

    /**
     * The card text and both links use the buttonfont asset; the no-card message uses sketchfont.
     */
    private void setTypeface() {

        Typeface faceMeiryo =  Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(), getResources().getString(R.string.menufont));
        Typeface faceSansation =  Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.sketchfont));
        Typeface facebutton =  Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.buttonfont));

        tv_myhistory.setTypeface(facebutton);
        tv_contactUs.setTypeface(facebutton);
        tv_cardtext.setTypeface(facebutton);
        tv_nocard.setTypeface(faceSansation);
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("RESUME", "Card");

        // Checking which fragment fills fragment_container means the nav highlight is set only
        // when this card screen is the one on display.
        FragmentManager fragmentManager =  getFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.fragment_container);
        if (currentFragment instanceof MyCardFragment) {
            FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
            // navSelected is assigned before tintNavItem is called, so the tint uses MYCARD.
            activity.navSelected = FragmentContainerActivity.MYCARD;
            activity.tintNavItem();
        }

        // Text and barcode are rebuilt on every resume, so a changed AppConstants.cardNumber shows
        // up on return. If generateBarcode returns null, the previously set image is kept.
        tv_cardtext.setText(AppConstants.cardNumber);

        Bitmap bm = AppConstants.generateBarcode(AppConstants.cardNumber);
        if(bm!=null){
            img_barcode.setImageBitmap(bm);
        }

    }



}
