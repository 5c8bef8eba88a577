/*
 * Spinner selection handler that turns the chosen item's text into a gender flag in the shared
 * static AppConstants.tempgender.
 */
package com.jaldenex.s8demo.Models;

import android.view.View;
import android.widget.AdapterView;

import com.jaldenex.s8demo.Utils.AppConstants;

public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        String tx =parent.getItemAtPosition(pos).toString();
        // "Male" gives "true", "Female" gives "false" and anything else an empty string; matching
        // is exact and case-sensitive.
        switch (tx) {
            case "Male":
                AppConstants.tempgender = "true";
                break;
            case "Female":
                AppConstants.tempgender = "false";
                break;
            default:
                AppConstants.tempgender = "";
                break;
        }
    }

    /**
     * Leaves the last stored value unchanged.
     */
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
