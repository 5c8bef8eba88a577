/*
 * Single no-argument callback that implementers run when combo product selection finishes.
 */
package com.jaldenex.s8demo.Interfaces;

public interface ComboProductSelectionDoneListener {
    void OnComboProductSelectionDone();
}
