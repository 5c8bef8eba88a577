/*
 * First slide of the walkthrough overlay. A tap advances to Walkthrough3Fragment or, once
 * AppConstants.finishwalkthrough is set, pops this slide off the back stack. The same flag is
 * checked on activity creation and on resume, so when a later slide sets it and the stack unwinds
 * back here, this slide removes itself too.
 */
package com.jaldenex.s8demo.Fragments.Home;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaldenex.s8demo.Activities.FragmentContainerActivity;
import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;

public class Walkthrough1Fragment extends Fragment {

        private View view;
        private TextView tooltip_text;
        private TextView centreText;
        private TextView txt_dismiss;
        private RelativeLayout  tap;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                view = inflater.inflate(R.layout.fragment_walkthrough_1, container, false);
                return view;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
                super.onActivityCreated(savedInstanceState);
                // These ids are looked up in the whole activity's view tree, so each resolves to
                // the first matching view in the activity layout.
                tooltip_text = getActivity().findViewById(R.id.tooltip_text);
                centreText = getActivity().findViewById(R.id.centreText);
                tap = getActivity().findViewById(R.id.tap);
                txt_dismiss = getActivity().findViewById(R.id.txt_dismiss);
                setTypeface();

                tap.setOnClickListener(view -> {
                                if(AppConstants.finishwalkthrough) {
                                        getFragmentManager().popBackStack();
                                }
                                else {
                                        GoToNextSlide();
                                }
                        }
                );
                if(AppConstants.finishwalkthrough) {
                        getFragmentManager().popBackStack();
                }

        }

        /**
         * Any exception from the cast or the replace is swallowed, leaving the user on this slide.
         */
        private void GoToNextSlide() {
                try {
                        ((FragmentContainerActivity) getActivity()).replaceFragment(getActivity(), new Walkthrough3Fragment(), true, null);
                } catch (Exception ex) {
                }
        }

        /**
         * Headings use the font named by R.string.fontheader and the dismiss label uses the one
         * named by R.string.appfont; both are loaded from assets on every call.
         */
        public void setTypeface() {
                Typeface mtf = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.fontheader));
                Typeface btf = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.appfont));
                tooltip_text.setTypeface(mtf);
                centreText.setTypeface(mtf);
                txt_dismiss.setTypeface(btf);
        }

        @Override
        public void onResume() {
                super.onResume();
                // Anything the pop throws, for example when no fragment manager is available, is
                // caught and ignored.
                try {
                        if(AppConstants.finishwalkthrough) {
                                getFragmentManager().popBackStack();
                        }
                }catch (Exception ex){

                }

        }
}
