/*
 * Shows the static fragment_ourstory layout with no behaviour of its own; the screen's content
 * comes entirely from that layout.
 */
package com.jaldenex.s8demo.Fragments.BrandStory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaldenex.s8demo.R;

public class BrandStoryFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ourstory,container,false);
    }

    /**
     * Nothing is wired here beyond the superclass call, so the screen has no handlers.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

}
