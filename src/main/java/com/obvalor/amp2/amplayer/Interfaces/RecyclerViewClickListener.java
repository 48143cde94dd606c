/*
 * Click callback that receives an item's position, its view and a selected flag.
 */
package com.obvalor.amp2.amplayer.Interfaces;

import android.view.View;

public interface RecyclerViewClickListener {
    void onItemClick(int pos, View view, boolean selected);
}
