/*
 * Callback that hands an implementer a clicked view and its integer position.
 */
package com.obvalor.amp2.amplayer.Interfaces;

import android.view.View;

public interface CheckBoxClickListener {
    void onClickedCheckBox(View view, int position);
}
