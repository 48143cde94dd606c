/*
 * Two click callbacks, each passing the clicked view and its position, one for the checkbox and
 * one for the layout.
 */
package com.obvalor.amp2.amplayer.Interfaces;

import android.view.View;

public interface CheckboxLayout_ViewHolderClickListener {
    void onCheckboxClick(View v, int position);
    void onLayoutClick(View v, int position);
}
