/*
 * One no-argument callback; FileUtil.deleteFiles calls a method of this name once a batch of
 * deletions is done.
 */
package com.obvalor.amp2.amplayer.Interfaces;

public interface RecreateListAfterDelete {
    void reCreateRecyclerViewAfterDelete();
}
