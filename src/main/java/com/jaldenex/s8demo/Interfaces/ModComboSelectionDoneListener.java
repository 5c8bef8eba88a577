/*
 * Callback whose boolean argument says whether modifier combo selection has finished.
 */
package com.jaldenex.s8demo.Interfaces;

public interface ModComboSelectionDoneListener {
    void onModComboSelectionFinished(boolean isSelectionDone);
}
