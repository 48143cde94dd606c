/*
 * Loads a small bitmap for one media entry off the main thread and puts it into the given
 * ImageView. The constructor reads the kind and its key from a Bundle. onPreExecute shows a
 * placeholder icon for that kind. doInBackground fetches the bitmap through the Activity's
 * ContentResolver, either album art by URI or a micro thumbnail by id, and stores it in the shared
 * memory cache under filePathName. onPostExecute then swaps it into the view unless the task was
 * cancelled.
 */
package com.obvalor.amp2.amplayer.Util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.obvalor.amp2.amplayer.AmpMainActivity;
import com.obvalor.amp2.amplayer.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class avImageTask extends AsyncTask<Void, Void, Bitmap> {
    private final WeakReference<ImageView> imageViewReference = null;
    /**
     * Result of doInBackground. It stays null when every lookup fails or when dataType matches no
     * case, and null is then what onPostExecute receives.
     */
    Bitmap bmp;
    Activity act;
    ImageView imv;
    int dataType;
    Uri albumUri;
    int id;
    /**
     * Cache key for the fetched bitmap; for videos it is also the file path handed to
     * ThumbnailUtils when the media store has no thumbnail.
     */
    private final String filePathName;
    //dataType= 1-audio 2-video 3-image

    public avImageTask(Activity act, ImageView imv, Bundle data){
        this.act = act;
        this.imv = imv;
        // getInt yields 0 when the key is absent, which matches no case below, so no placeholder
        // is set and nothing is fetched.
        dataType = data.getInt("dataType");

        // Only the key for this kind is read; the other stays at its default (albumUri null, id
        // 0).
        switch (dataType) {
            case 1:
                albumUri = Uri.parse(data.getString("albumUri"));
                break;
            case 2:
                id = data.getInt("videoId");
                break;
            case 3:
                id = data.getInt("imageId");
                break;
        }
        filePathName = data.getString("filePathName");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before the fetch, so the cell shows a generic icon while loading
        // and keeps it if no bitmap arrives.
        switch (dataType) {
            case 1:
                imv.setImageResource(R.drawable.music);
                break;
            case 2:
                imv.setImageResource(R.drawable.film);
                break;
            case 3:
                imv.setImageResource(R.drawable.picture);
                break;
        }
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        switch(dataType){
            case 1:
                try {
                    if (albumUri != null) {
                        // Decodes the album art image itself; an unreadable or missing entry ends
                        // in one of the logged exceptions and leaves bmp null, so nothing is
                        // cached.
                        bmp = MediaStore.Images.Media.getBitmap(act.getContentResolver(), albumUri);
                        AmpMainActivity.memCache.addBitmapToMemoryCache(filePathName, bmp);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    // The media store's own micro thumbnail is tried first; only when it returns
                    // null is a frame extracted from the file at filePathName.
                    bmp = MediaStore.Video.Thumbnails.getThumbnail(act.getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                    if (bmp == null) {
                        bmp = ThumbnailUtils.createVideoThumbnail(filePathName, MediaStore.Images.Thumbnails.MICRO_KIND);
                    }
                    if (bmp != null) {
                        AmpMainActivity.memCache.addBitmapToMemoryCache(filePathName, bmp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    bmp = MediaStore.Images.Thumbnails.getThumbnail(act.getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                    if (bmp != null) {
                        AmpMainActivity.memCache.addBitmapToMemoryCache(filePathName, bmp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return bmp;
    }

    @Override
    protected void onPostExecute(Bitmap bmp) {
        // A cancelled task discards its bitmap, so the placeholder from onPreExecute stays in the
        // view.
        if (isCancelled()) {
            bmp = null;
        }
        switch(dataType){
            case 1:
                    if(!isCancelled() ){
                        if(imv != null && bmp != null){
                            imv.setImageBitmap(bmp);
                        }
                    }
                break;
            case 2:
                if(!isCancelled()){
                    if(imv != null && bmp != null){
                        imv.setImageBitmap(bmp);
                    }
                }
                break;
            case 3:
                if(!isCancelled()) {
                    if (imv != null && bmp != null) {
                        imv.setImageBitmap(bmp);
                    }
                }
                break;
        }
    }
}
