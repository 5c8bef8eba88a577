/*
 * Callback receiving the clicked RecyclerView holder, an untyped payload and its position.
 */
package com.jaldenex.s8demo.Interfaces;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemClickListener {
    void onItemClicked(RecyclerView.ViewHolder holder,Object args, int position);
}
