/*
 * Single no-argument callback that implementers run when a button is clicked.
 */
package com.jaldenex.s8demo.Interfaces;

public interface OnButtonClickedListener {
    void onButtonClicked();
}
