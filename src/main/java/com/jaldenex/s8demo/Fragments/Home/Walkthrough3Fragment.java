/*
 * One walkthrough slide that inflates its layout, then styles and wires overlay views it looks up
 * in the host activity rather than in its own view. Tapping the tap area either pops this slide
 * off the back stack, when the shared AppConstants.finishwalkthrough flag is set, or replaces it
 * with Walkthrough2Fragment through FragmentContainerActivity.replaceFragment. If the flag is
 * already set when the activity is created, the slide pops itself straight away, so the flag must
 * be set before that point to skip the slide.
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

public class Walkthrough3Fragment extends Fragment {
    private View view;
    private TextView tooltip_text, centreText;
    private TextView txt_dismiss;
    private RelativeLayout tap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_walkthrough_3, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These views are found through getActivity(), so they must be in the activity's hierarchy
        // by the time onActivityCreated runs; setTypeface uses all three text views next.
        tooltip_text = getActivity().findViewById(R.id.tooltip_text);
        centreText = getActivity().findViewById(R.id.centreText);
        tap = getActivity().findViewById(R.id.tap);
        txt_dismiss = getActivity().findViewById(R.id.txt_dismiss);
        setTypeface();
        tap.setOnClickListener(view -> {
            if (AppConstants.finishwalkthrough) {
                getFragmentManager().popBackStack();
            } else {
                GoToNextSlide();
            }
        });
        if(AppConstants.finishwalkthrough) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Relies on the host being a FragmentContainerActivity; any exception from the cast or the
     * replace is swallowed and the slide stays shown.
     */
    private void GoToNextSlide() {
        try {
            ((FragmentContainerActivity) getActivity()).replaceFragment(getActivity(),
                    new Walkthrough2Fragment(), true, null);
        } catch (Exception ignored) {}
    }

    public void setTypeface(){
        // Both font file names come from string resources and are read as asset paths; the header
        // font goes on the tooltip and centre text, the app font on the dismiss text.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.fontheader));
        Typeface font1 = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.appfont));
        tooltip_text.setTypeface(font);
        centreText.setTypeface(font);
        txt_dismiss.setTypeface(font1);
    }
}
