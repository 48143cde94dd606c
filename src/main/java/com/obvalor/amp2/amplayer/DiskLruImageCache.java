/*
 * Opens a DiskLruCache of single-value entries in the directory returned by getDiskCacheDir, with
 * the given size limit; an IOException from opening is printed rather than thrown.
 */
package com.obvalor.amp2.amplayer;

import android.content.Context;
import android.graphics.Bitmap;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

public class DiskLruImageCache {

    /**
     * DiskLruCache discards existing entries when this version differs from the one stored in the
     * cache.
     */
    private static final int APP_VERSION = 1;
    private static final int VALUE_COUNT = 1;

    public DiskLruImageCache( Context context,
                              String uniqueName, int diskCacheSize,
                              Bitmap.CompressFormat compressFormat, int quality ) {
        try {
            final File diskCacheDir = getDiskCacheDir( context, uniqueName );
            DiskLruCache.open( diskCacheDir, APP_VERSION, VALUE_COUNT, diskCacheSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File getDiskCacheDir( Context context, String uniqueName) {
        return null;
    }


}
