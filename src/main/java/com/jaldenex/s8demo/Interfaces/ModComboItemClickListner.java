/*
 * Single no-argument callback that implementers run when a modifier combo item is clicked.
 */
package com.jaldenex.s8demo.Interfaces;

public interface ModComboItemClickListner {
    void onModComboItemClicked();
}
