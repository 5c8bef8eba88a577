/*
 * Single no-argument callback that implementers use to refresh a main item's price.
 */
package com.jaldenex.s8demo.Interfaces;

public interface ModComBoMainItemPriceUpdate {
    void onModComBoMainItemPriceUpdate();
}
