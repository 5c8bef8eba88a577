/*
 * Closes the pick-up time dialog when its Done control is tapped. It then passes the fragment's
 * stored picker index to SetPickUpText, which labels the button and sets whether a later time was
 * chosen.
 */
package com.jaldenex.s8demo.Fragments.Ordering;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class PickupTimeDoneListener implements View.OnClickListener {
    final ViewCartFragment viewCartFragment;
    final AlertDialog dialog;

    PickupTimeDoneListener(ViewCartFragment viewCartFragment, AlertDialog dialog) {
        this.viewCartFragment = viewCartFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        viewCartFragment.SetPickUpText(viewCartFragment.valuePicker1);
    }
}
