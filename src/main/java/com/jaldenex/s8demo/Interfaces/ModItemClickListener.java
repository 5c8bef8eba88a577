/*
 * Single no-argument callback that implementers run when a modifier is clicked.
 */
package com.jaldenex.s8demo.Interfaces;

public interface ModItemClickListener {
    void onModClicked();
}
