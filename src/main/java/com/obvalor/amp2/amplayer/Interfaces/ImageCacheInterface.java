/*
 * Contract for a keyed bitmap store: add an entry from an image file or a ready bitmap, look one
 * up by its key, and clear everything.
 */
package com.obvalor.amp2.amplayer.Interfaces;

import android.graphics.Bitmap;

import java.io.File;

public interface ImageCacheInterface {
    void addBitmap(String key, File albumImgFile);
    void addBitmap(String key, Bitmap bitmap);
    Bitmap getBitmap(String key);
    void clear();
}
