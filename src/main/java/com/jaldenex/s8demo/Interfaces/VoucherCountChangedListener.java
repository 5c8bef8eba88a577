/*
 * Single no-argument callback that implementers run when a voucher count changes.
 */
package com.jaldenex.s8demo.Interfaces;

public interface VoucherCountChangedListener {
    void onVoucherCountChangedListener();
}
