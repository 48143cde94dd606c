package com.obvalor.amp2.amplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.obvalor.amp2.amplayer.Interfaces.ImageCacheInterface;

import java.io.File;

// 이미지파일의 참고성사용시 LruCache 의 사용
public class ImageCache implements ImageCacheInterface
{
    LruCache<String, Bitmap> vMemoryCache;

    String                                    key;

    /**
     * Caps the cache at one eighth of the heap limit, counted in KB to match sizeOf. With a 64 MB
     * limit, 65536 KB / 8 = 8192 KB.
     */
    public ImageCache(Context context)
    {
        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8; // kbyte

        vMemoryCache = new LruCache<String, Bitmap>(cacheSize) { // key string type
                                                                 // value Bitmap
                                                                 // type
                    @Override
                    protected int sizeOf(String key, Bitmap bitmap)
                    {
                        // The cache size will be measured in kilobytes rather than
                        // number of items.
                        if (Build.VERSION.RELEASE.startsWith("1.")
                                || Build.VERSION.RELEASE.startsWith("2.")
                                || Build.VERSION.RELEASE.startsWith("3.0"))
                        {
                            // Builds below API 12 lack getByteCount, so the size is bytes per row
                            // times rows. For example, 1000 rows of 4096 bytes is 4000 KB. Integer
                            // division counts a bitmap under 1 KB as 0.
                            return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024; // 리턴
                                                                                       // 값
                                                                                       // kbyte
                        }
                        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
                        {
                            return (bitmap.getByteCount()) / 1024; // 리턴 값 kbyte
                        }
                        return 0;
                    }
                };

    }

    /**
     * Keeps the first bitmap stored for a key, and a later add with the same key is ignored.
     * LruCache rejects a null key or value; that exception is caught and printed here.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // 전달된 key 와 bitmap 의 값으로 캐쉬를 채우고, 이미 해당 값이 있으면 ignore.
        try
        {
            if (getBitmapFromMemCache(key) == null)
            {
                vMemoryCache.put(key, bitmap);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public Bitmap getBitmapFromMemCache(String key)
    {
        // 전달된 key 값으로 미리저장되어있는 bitmap 이미지를 얻는다
        return vMemoryCache.get(key);
    }

    public void clearMemoryCache()
    {
        // Clear the cache, calling entryRemoved() on each removed entry.
        vMemoryCache.evictAll();
    }

    @Override
    public Bitmap getBitmap(String key)
    {
        return getBitmapFromMemCache(key);
    }

    @Override
    public void addBitmap(String key, File file)
    {
        addBitmapToMemoryCache(key, BitmapFactory.decodeFile(file.getAbsolutePath()));
    }

    @Override
    public void addBitmap(String key, Bitmap bitmap)
    {
        addBitmapToMemoryCache(key, bitmap);
    }

    @Override
    public void clear()
    {
        clearMemoryCache();
    }

}
