/*
 * Single no-argument callback that implementers use to refresh cart text after combo selection.
 */
package com.jaldenex.s8demo.Interfaces;

public interface UpdateCartTextAfterProductComboSelectionListener {
    void UpdateCartTextAfterProductComboSelection();
}
