/*
 * Single no-argument callback that implementers run when a combo item changes.
 */
package com.jaldenex.s8demo.Interfaces;

public interface ComboItemChangeListener {
    void onModComboItemChangeClicked();
}
