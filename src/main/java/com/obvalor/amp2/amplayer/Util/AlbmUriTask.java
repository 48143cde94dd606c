/*
 * Loads an album-art bitmap from a content Uri on a background thread and shows it in an
 * ImageView. First onPreExecute puts up the default music drawable. Then doInBackground decodes
 * the image through the ContentResolver. Finally onPostExecute, back on the UI thread, shows the
 * decoded bitmap or keeps the default drawable. The bitmap is also held in a field, bmp, which
 * doInBackground fills and returns.
 */
package com.obvalor.amp2.amplayer.Util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.obvalor.amp2.amplayer.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class AlbmUriTask  extends AsyncTask<Void, Void, Bitmap> {
    private final WeakReference<ImageView> imageViewReference;
    Context act;
    Uri albumUri;
    Bitmap bmp;

    public AlbmUriTask(Activity act, ImageView imv, Uri Uri) {
        imageViewReference = new WeakReference<>(imv);
        // Only the application context and a weak view are kept, so a closed Activity is not held.
        this.act = act.getApplicationContext();
        this.albumUri = Uri;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Runs on the UI thread before the load starts, so the view shows the default art while
        // the image decodes.
        imageViewReference.get().setImageResource(R.drawable.music);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {

        try {
            // A null Uri, or a decode that throws FileNotFoundException or IOException, leaves bmp
            // null, and onPostExecute then shows the default drawable.
            if(albumUri != null) {
                ContentResolver res = act.getContentResolver();
                // getBitmap decodes the image at its stored size with no downscaling.
                bmp = MediaStore.Images.Media.getBitmap(res, albumUri);
            }
        } catch (FileNotFoundException e){
            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }
        return bmp;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {

        // A cancelled task, or a view already gone, is left as it is.
        ImageView imv = imageViewReference.get();
        if(!isCancelled()){
            if(imv != null) {
                if( bitmap != null) {
                    imv.setImageBitmap(bitmap);
                } else {
                    imv.setImageResource(R.drawable.music);
                }

            }
        }
    }
}
