/*
 * Shows a logged-in user's card details over the screen and closes itself by popping the fragment
 * back stack. onActivityCreated reads shared static values from AppConstants (card number, voucher
 * count, points, product points, registration flag) to fill the views and wire taps, then posts a
 * three-minute timeout. Three paths close the overlay: a backdrop tap, the timeout, and a resume
 * that follows a pause. Each pops the back stack and then calls the constructor's listener if
 * there is one. Some AppConstants values are written back: empty point strings become zeros, and
 * the new-registration flag is cleared once shown.
 */
package com.jaldenex.s8demo.Fragments.Home;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.Fragments.Reward.RewardListFragment;
import com.jaldenex.s8demo.Interfaces.VoucherCountChangedListener;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;

/**
 * Home overlay for a logged-in user: card number, barcode, rewards count, balance and stamp image
 * over a transparent backdrop. Any way of leaving pops the back stack and notifies the listener so
 * the caller can refresh its voucher count.
 */
public class LoggedInHomeFragment extends Fragment {
    TextView txt_barcode, txt_info, txt_info2, txt_info3, txt_info_rewards;
    ImageView iv_cc, img_barcode, img_arrow;
    RelativeLayout transparentPart;
    LinearLayout layout_rewards;
    /**
     * Elapsed-realtime stamp of the last backdrop tap that was acted on; it stays 0 until the
     * first such tap.
     */
    private long mLastClickTime = 0;
    /**
     * Null when the no-arg constructor is used, including when the framework recreates the
     * fragment, so every call to it is null-checked.
     */
    VoucherCountChangedListener voucherCountChangedListener;
    TextView txtwelcomemsg;
    /**
     * Set on every pause and read on the next resume, so coming back to this overlay closes it
     * instead of showing it again.
     */
    private boolean needToGoBack = false;
    /**
     * Created with the no-arg Handler constructor, so its callbacks run on the looper of the
     * thread that built the fragment.
     */
    private final Handler goBackHandler = new Handler();

    public LoggedInHomeFragment() {
    }

    public LoggedInHomeFragment(VoucherCountChangedListener voucherCountChangedListener) {
        this.voucherCountChangedListener = voucherCountChangedListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_loggedin, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up in the activity's view hierarchy, not through this fragment's own
        // inflated view.
        txt_barcode = getActivity().findViewById(R.id.txt_barcode);
        txt_info = getActivity().findViewById(R.id.txt_info);
        txt_info2 = getActivity().findViewById(R.id.txt_info2);
        txt_info3 = getActivity().findViewById(R.id.txt_info3);
        txt_info_rewards = getActivity().findViewById(R.id.txt_info_rewards);

        iv_cc = getActivity().findViewById(R.id.iv_cc);
        img_barcode = getActivity().findViewById(R.id.img_barcode);
        transparentPart = getActivity().findViewById(R.id.transparentPart);

        layout_rewards = getActivity().findViewById(R.id.layout_rewards);

        txtwelcomemsg = getActivity().findViewById(R.id.txtwelcomemsg);
        img_arrow = getActivity().findViewById(R.id.img_arrow);


        // Placeholder text; updateProductStampLabel replaces it when the label flag is on,
        // otherwise the view is hidden below.
        txt_info3.setText("----");
        txt_barcode.setText(AppConstants.cardNumber);
        // A count of 0 hides the row and 1 uses the singular text; any other count, such as 3,
        // gives "You have 3 rewards available".
        if (AppConstants.noOfActiveVouchers == 0) {
            layout_rewards.setVisibility(View.GONE);
        } else {
            layout_rewards.setVisibility(View.VISIBLE);
            if(AppConstants.noOfActiveVouchers == 1) {
                txt_info_rewards.setText("You have 1 reward available");
            } else {
                String info = "You have " + AppConstants.noOfActiveVouchers + " rewards available";
                txt_info_rewards.setText(info);
            }
        }

        // The cast assumes the host is a FragmentContainerActivity; with any other host it throws
        // a ClassCastException on tap.
        layout_rewards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentContainerActivity) getActivity()).replaceFragment(getActivity(), new RewardListFragment(), true, null);
            }
        });

        // The barcode image is only built for a non-empty card number. A null bitmap or any exception
        // leaves the image as the layout set it.
        if (!AppConstants.cardNumber.equals("")) {
            try {

                Bitmap bitmap = AppConstants.generateBarcode(AppConstants.cardNumber);
                if (bitmap != null) {
                    img_barcode.setImageBitmap(bitmap);
                }
            } catch (Exception ex) {

            }
        }

        // A tap on the backdrop is the user's way of dismissing the overlay.
        transparentPart.setOnClickListener((v) -> {
            try {
                // ignore repeated taps within two seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // get rid of this view
                getFragmentManager().popBackStack();

                // The listener is called after the pop is requested, so the caller can refresh its
                // voucher count.
                if(voucherCountChangedListener != null) voucherCountChangedListener.onVoucherCountChangedListener();
            } catch (Exception e) {

            }
        });
        // The typefaces are applied before the texts and visibilities below are set.
        setTypeface();
        // Writing "0.00" back into AppConstants means later readers also see a number. A
        // non-numeric value would still make parseDouble throw, and nothing here catches it.
        if (AppConstants.points.equals("")) AppConstants.points = "0.00";
        // For example, "0.00" hides the line, while "12.50" shows CurrencySymbol followed by
        // "12.50 available".
        if (Double.parseDouble(AppConstants.points) == 0) {
            txt_info2.setText("");
            txt_info2.setVisibility(View.GONE);
        } else {
            txt_info2.setVisibility(View.VISIBLE);
            txt_info2.setText(AppConstants.CurrencySymbol + AppConstants.points + " available");
        }
        // Both feature flags are string resources and count as on only when they read "true",
        // ignoring case.
        String usingPPLabel = getResources().getString(R.string.usingPPLabel);
        String usingPPImages = getResources().getString(R.string.usingPPImages);

        if (usingPPLabel.toLowerCase().equals("true")) {
            updateProductStampLabel();
        } else {
            txt_info3.setVisibility(View.GONE);
        }
        if (usingPPImages.toLowerCase().equals("true")) {
            // Only the exact strings "0.0" through "10.0" map to 0 through 10. Anything else, such
            // as "3" or "11.0", leaves -1, and the next switch then leaves the layout's image
            // unchanged.
            int intValue = -1;
            switch (AppConstants.productPoints) {
                case "0.0":
                    intValue = 0;
                    break;
                case "1.0":
                    intValue = 1;
                    break;
                case "2.0":
                    intValue = 2;
                    break;
                case "3.0":
                    intValue = 3;
                    break;
                case "4.0":
                    intValue = 4;
                    break;
                case "5.0":
                    intValue = 5;
                    break;
                case "6.0":
                    intValue = 6;
                    break;
                case "7.0":
                    intValue = 7;
                    break;
                case "8.0":
                    intValue = 8;
                    break;
                case "9.0":
                    intValue = 9;
                    break;
                case "10.0":
                    intValue = 10;
                    break;
                default:
                    break;
            }


            // Each stamp count from 0 to 10 selects the drawable pp0 to pp10.
            switch (intValue) {
                case 0:
                    iv_cc.setImageResource(R.drawable.pp0);
                    break;
                case 1:
                    iv_cc.setImageResource(R.drawable.pp1);
                    break;
                case 2:
                    iv_cc.setImageResource(R.drawable.pp2);
                    break;
                case 3:
                    iv_cc.setImageResource(R.drawable.pp3);
                    break;
                case 4:
                    iv_cc.setImageResource(R.drawable.pp4);
                    break;
                case 5:
                    iv_cc.setImageResource(R.drawable.pp5);
                    break;
                case 6:
                    iv_cc.setImageResource(R.drawable.pp6);
                    break;
                case 7:
                    iv_cc.setImageResource(R.drawable.pp7);
                    break;
                case 8:
                    iv_cc.setImageResource(R.drawable.pp8);
                    break;
                case 9:
                    iv_cc.setImageResource(R.drawable.pp9);
                    break;
                case 10:
                    iv_cc.setImageResource(R.drawable.pp10);
                    break;
                default:
                    break;
            }
        } else {
            iv_cc.setVisibility(View.GONE);
        }

        // The welcome text and arrow show only once, because the shared flag is cleared as soon as
        // they appear.
        if (AppConstants.isNewRegistration) {
            txtwelcomemsg.setVisibility(View.VISIBLE);
            img_arrow.setVisibility(View.VISIBLE);

            AppConstants.isNewRegistration = false;
        } else {
            txtwelcomemsg.setVisibility(View.GONE);
            img_arrow.setVisibility(View.GONE);
        }


        // return to the home page automatically after three minutes
        goBackHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GoBackToHomePage();
            }
        }, 3 * 60 * 1000);
    }

    /**
     * leftPoints is the integer totalStamp resource minus productPoints, and an empty
     * productPoints is first stored back as "0.0". With totalStamp 10 and "3.0" the text reads
     * "Buy 7.0 more meals to get one free!", because String.valueOf keeps the ".0". One brand code
     * shows a fixed sentence instead.
     */
    public void updateProductStampLabel() {
        if (AppConstants.productPoints.equals("")) AppConstants.productPoints = "0.0";
        double leftPoints = Integer.parseInt(getResources().getString(R.string.totalStamp))
                - Double.parseDouble(AppConstants.productPoints);

        if (AppConstants.BrandCode.equals("667881")) {
            txt_info3.setText("Visit us 5 times to receive your reward!");
        } else {
            txt_info3.setText("Buy " + String.valueOf(leftPoints) + " more meals to get one free!");
        }
    }

    /**
     * Both fonts are loaded from asset paths named by string resources. The header font goes to
     * the balance, card number, welcome and rewards texts, and the app font goes to the stamp
     * label.
     */
    public void setTypeface() {
        Typeface myTypeFace = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.fontheader));
        Typeface myTypeFace2 = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.appfont));
        txt_info2.setTypeface(myTypeFace);
        txt_info3.setTypeface(myTypeFace2);
        txt_barcode.setTypeface(myTypeFace);
        txtwelcomemsg.setTypeface(myTypeFace);
        txt_info_rewards.setTypeface(myTypeFace);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the view's three-minute return goes with it; a rebuilt view posts its own
        goBackHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        needToGoBack = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag starts false, so the first resume after creation does nothing; only a resume
        // that follows a pause closes the overlay.
        if(needToGoBack) {
            needToGoBack = false;
            GoBackToHomePage();
        }
    }

    /**
     * This does the same pop and notify as a backdrop tap but without the two-second guard, and it
     * ignores any exception.
     */
    private void GoBackToHomePage() {
        try {
            getFragmentManager().popBackStack();

            if(voucherCountChangedListener != null) voucherCountChangedListener.onVoucherCountChangedListener();
        } catch (Exception e) {

        }
    }
}
