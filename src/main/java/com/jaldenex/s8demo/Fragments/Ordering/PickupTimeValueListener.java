/*
 * Copies each new NumberPicker position into the fragment's valuePicker1 as the wheel moves, so
 * the Done listener and GetPickupTime later read the chosen index, 0 to 12.
 */
package com.jaldenex.s8demo.Fragments.Ordering;

import android.widget.NumberPicker;

class PickupTimeValueListener implements NumberPicker.OnValueChangeListener {
    final ViewCartFragment viewCartFragment;

    PickupTimeValueListener(ViewCartFragment viewCartFragment) {
        this.viewCartFragment = viewCartFragment;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        //Remember the newly selected picker index
        viewCartFragment.valuePicker1 = picker.getValue();
    }
}
