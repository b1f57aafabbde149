package com.dorrofen.adapter;

import android.view.View;

/**
 * Click and long click on an item of a list adapter, with the item's position.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
