/*
 * One callback that takes a single boolean status flag for the implementer to act on.
 */
package com.obvalor.amp2.amplayer.Interfaces;

public interface RecyclerviewCheckBox {
    void RecreateRecyclerview(boolean status);
}
