/*
 * Shows image files full-screen in a swipeable pager, starting at a given position. Paths come
 * from the shared ExtendedDataHolder under "paths" and the other settings come from the launching
 * intent. Each page decodes its file with EXIF rotation and size-based downsampling into a
 * TouchImageView that turns 90 degrees per tap. When a slideshow interval is set, a self-reposting
 * Handler runnable advances pages while a screen wake lock is held; onPause stops both and
 * onResume restarts them.
 */
package com.obvalor.amp2.amplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.obvalor.amp2.amplayer.ConstantNameValue.customConstants;
import com.obvalor.amp2.amplayer.Util.ExtendedDataHolder;
import com.obvalor.amp2.amplayer.Util.MsgUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ivPagerScreenActivity extends Activity {

    /**
     * Slideshow setting in tenths of a second; 0 or less means the user pages by hand.
     */
    int imageSlideShow;
    private int interval;
    /**
     * Page to show next. It is set from the intent and then advanced by the slideshow runnable.
     */
    int index;
    private boolean imageRotate, imageInfo;
    Timer timer;

    ArrayList<String> imgPaths = new ArrayList<>();

    private PowerManager.WakeLock wakeLock;
    private Runnable runnable;
    private Handler handler;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.ivpager);

        Intent intent = getIntent();
        ExtendedDataHolder extendedDataHolder = ExtendedDataHolder.getInstance();
        // Without a "paths" entry, imgPaths stays the empty list created with the field.
        if (extendedDataHolder.hasExtra("paths"))
            imgPaths = (ArrayList<String>) extendedDataHolder.getExtra("paths");
        index = intent.getIntExtra("position", 0);
        imageRotate = intent.getBooleanExtra("imageRotate", false);
        imageSlideShow = intent.getIntExtra("imageSlideShow", 0);
        imageInfo = intent.getBooleanExtra("imageInfo", false);
        final ExtendedViewPager ivPager = findViewById(R.id.viewpager);
        ivPager.setAdapter(new imagePagerAdapter(imgPaths));

        if (imageSlideShow < 1) {
            ivPager.setCurrentItem(index);
            if (imageInfo) MsgUtil.M(getFolderNameFileName(imgPaths.get(index)));
        } else {
            // A wake lock that keeps the screen on is held only in slideshow mode. onPause releases
            // it and onResume takes it again.
            wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK, customConstants.GALLERY_SLIDESHOW_WAKELOCK);
            wakeLock.acquire();
            ivPager.setCurrentItem(index);
            // A setting of 30 gives 3,000 ms between slides.
            interval = imageSlideShow * 100;    // slide interval in milliseconds
            handler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {
                    // The post-increment shows page index and then advances the counter. The
                    // counter resets to 0 once it reaches the size, after the last page.
                    if (index >= imgPaths.size()) index = 0;
                    ivPager.setCurrentItem(index++, true);
                    // The runnable reposts itself, so the slideshow keeps going until onPause
                    // removes the callback; onResume posts it again.
                    handler.postDelayed(this, interval);
                }
            };
            // With a start index of 2, the first run shows page 2 again and sets index to 3, so
            // page 3 appears after the second interval.
            handler.postDelayed(runnable, interval);
        }
        ivPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The name message shows only when the user pages by hand or when each slide lasts
                // over a second. A setting of 10 gives 1,000 ms and no message; 11 gives 1,100 ms
                // and a message.
                if (imageInfo)
                    if (interval == 0 || interval > 1000) MsgUtil.M(getFolderNameFileName(imgPaths.get(position)));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Splits on "/" and, when there are more than two parts, returns the parent folder and the
     * file name separated by a blank line. "/sdcard/DCIM/a.jpg" splits into four parts, the first
     * empty, and gives "DCIM", a blank line, then "a.jpg". "/a.jpg" gives just "a.jpg".
     */
    private String getFolderNameFileName(String img_path) {
        int i;
        String[] filePathSplit = img_path.split("/");
        return (i = filePathSplit.length) > 2 ? filePathSplit[i-2] + "\n\n" + filePathSplit[i - 1] : filePathSplit[i - 1];
    }
    /**
     * Returns the last "/"-separated part; split drops trailing empty strings, so "dir/" gives
     * "dir".
     */
    private String getFileNameOnly(String img_path) {
        String[] filePathSplit = img_path.split("/");
        return filePathSplit[filePathSplit.length - 1];
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending post stops the slideshow while the activity is not in the
        // foreground.
        if(handler != null && runnable != null)
            handler.removeCallbacks(runnable);
        // The lock is released only while it is held, and anything release throws is logged so
        // pausing goes on.
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                try {
                    wakeLock.release();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }
    }

    /**
     * Goes on with the slideshow that onPause stopped, holding the wake lock again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (handler != null && runnable != null) {
            // Removing before posting keeps a single pending run. The first onResume comes after
            // onCreate has already posted one, and without the removal two chains would advance
            // pages.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, interval);
        }
        // wakeLock is null when the user pages by hand, so only a slideshow takes the lock.
        if (wakeLock != null && !wakeLock.isHeld()) wakeLock.acquire();
    }

    private class imagePagerAdapter extends PagerAdapter {
        private List<String> mPaths;

        imagePagerAdapter(ArrayList<String> Paths) {
            mPaths = Paths;
        }

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public View instantiateItem(ViewGroup viewGroup, final int position) {
            // runOnUiThread runs the action at once when the caller is already on the UI thread,
            // so in that case the bitmap is set before the view is added below.
            final TouchImageView imv = new TouchImageView(viewGroup.getContext());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final File imgFile = new File(mPaths.get(position));
                    final Matrix matrix = new Matrix();

                    try {
                        ExifInterface exifInterface = new ExifInterface(imgFile.getAbsolutePath());
                        int imgOrientation = exifInterface.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        int imgDegree = 0;
                        // Only the three rotate orientations turn the image; normal, missing and
                        // mirrored orientations leave 0 degrees.
                        switch (imgOrientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                imgDegree = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                imgDegree = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                imgDegree = 270;
                                break;
                        }
                        matrix.postRotate(imgDegree);

                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        // Larger files decode at lower resolution: files up to 1.5 MiB (1,572,864
                        // bytes) decode at full size, files under 5 MiB at a quarter of each side,
                        // and files of 5 MiB or more at an eighth. A 3,000,000-byte file gets
                        // inSampleSize 4, so a 4000×3000 photo decodes to 1000×750.
                        if (imgFile.length() <= 1024 * 1024 * 1.5) {
                            options.inSampleSize = 1;
                        } else if (imgFile.length() > 1024 * 1024 * 1.5
                                && imgFile.length() < 1024 * 1024 * 5) {
                            options.inSampleSize = 4;
                        } else {
                            options.inSampleSize = 8;
                        }
                        Bitmap img = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                        // A file that does not decode as an image leaves its page empty.
                        if (img == null) return;
                        // Applies the EXIF rotation by copying the bitmap through the matrix, with
                        // filtering on.
                        img = Bitmap.createBitmap(
                                img, 0, 0, img.getWidth(), img.getHeight(), matrix, true
                        );
                        // With imageRotate on, a bitmap that is still wider than tall after the
                        // EXIF turn goes through rotate90 with the same matrix.
                        if (imageRotate) {
                            if (img.getWidth() > img.getHeight()) img = rotate90(img, options, matrix);
                        }
                        imv.setImageBitmap(img);
                        imv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Each tap turns the bitmap shown now by a further 90 degrees; it
                                // already carries the EXIF and upright turns and earlier taps.
                                imv.setImageBitmap(rotate90(((BitmapDrawable) imv.getDrawable()).getBitmap(), options, new Matrix()));
                            }
                        });
                    } catch (OutOfMemoryError | IOException e) {
                        if (customConstants.DEBUG_MESSAGE)
                            MsgUtil.M("too big image.");
                        e.printStackTrace();
                        System.gc();
                    }
                }
            });
            // The view itself is the page key: isViewFromObject matches by identity and
            // destroyItem removes it from the container.
            viewGroup.addView(imv, 0);
            return imv;
        }

        /**
         * Adds 90 degrees to the caller's matrix in place and applies the whole matrix to img.
         */
        private Bitmap rotate90(Bitmap img, BitmapFactory.Options options, Matrix matrix) {
            options.inJustDecodeBounds = true;
            matrix.postRotate(90);
            return Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        }
        @Override
        public void destroyItem(ViewGroup collection, int position, Object o) {
            collection.removeView((View) o);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onBackPressed() {
        // By default super.onBackPressed finishes the activity; a timer is then cancelled if one
        // was set.
        super.onBackPressed();
        if (timer != null)
            timer.cancel();
    }
}
