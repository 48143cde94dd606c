/*
 * Holds the settings and media lists that the player's screens share. Each instance keeps sort,
 * repeat, rotate, random, slideshow and service settings, which move between SharedPreferenceUtil
 * and a Bundle. Static audio, video and image lists are filled from the device's media store. The
 * get*Items methods fill a list through the info classes, and only while that list's scan flag is
 * unset; the *_Cursor methods query MediaStore directly. Each scan builds an index array running
 * from 0 to count-1 and overwrites the shared iMediaCount. Because the lists, flags and counts are
 * static, every instance sees the results of the last scan that ran.
 */
package com.obvalor.amp2.amplayer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.obvalor.amp2.amplayer.ConstantNameValue.AudioInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.GalleryInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.VideoInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.customConstants;
import com.obvalor.amp2.amplayer.SharedPreferences.SharedPreferenceUtil;
import com.obvalor.amp2.amplayer.Util.RuntimePermissionUtil;

import java.util.ArrayList;

public class AmpBaseActivity extends AppCompatActivity {

    /**
     * Set to this in the constructor so that the SharedPreferenceUtil calls receive the activity
     * as their context.
     */
    AppCompatActivity activity;

    /**
     * Static, so it is shared by all three get*Items methods: after any of them sets it to false,
     * the other two no longer prompt on an empty list.
     */
    private static boolean isFirstTimeRuntimePermission = true;
    public static boolean isSelectedAll;
    static public boolean isPrivacyUnderstood;

    /**
     * Boxed so that null can mean "never scanned"; every scan method treats null the same as false
     * and sets the flag to true when it finishes, even if nothing was found.
     */
    public static Boolean isAudioScanCompleted, isVideoScanCompleted, isGalleryScanCompleted;

    public int audioSort, audioRepeat;
    public int videoSort, videoRepeat, videoRotate;
    public int imageSort, imageSlideShow;
    public boolean audioRandom, videoRandom;
    public boolean audioServiceStart;
    public boolean audioServiceStop;
    public boolean imageRotate;
    public boolean imageInfo;


    public AmpBaseActivity() {
        activity = this;
    }




    public static ArrayList<AudioInfo> audioItems;

    public static ArrayList<VideoInfo> videoItems;
    public static ArrayList<AudioInfo> audioPlayList;
    public static int[] iAudioPlayList;

    public static ArrayList<VideoInfo> videoPlayList;
    public static int[] iVideoPlayList;

    public static ArrayList<GalleryInfo> galleryItems;
    public static ArrayList<GalleryInfo> imagePlayList;
    public static int[] iGalleryPlayList;

    /**
     * Filled only by getAudioList_Cursor; the other cursor scans fill their own play-list arrays
     * instead.
     */
    public static int[] iMediaIndexList; // audio(video, image) list index
    /**
     * Overwritten by whichever scan ran last, so it holds the size of that list rather than any
     * fixed media type.
     */
    public static int iMediaCount;
    public static ImageCache memCache;


    /**
     * Loads every instance setting plus the static isPrivacyUnderstood flag;
     * saveSharedPreferencesValues writes back all of these except isPrivacyUnderstood.
     */
    public void readSharedPreferenceValues() {
        audioSort = SharedPreferenceUtil.getAudioSort(activity);
        audioRepeat = SharedPreferenceUtil.getAudioRepeat(activity);

        videoSort = SharedPreferenceUtil.getVideoSort(activity);
        videoRepeat = SharedPreferenceUtil.getVideoRepeat(activity);
        videoRotate = SharedPreferenceUtil.getVideoRotate(activity);

        imageSort = SharedPreferenceUtil.getImageSort(activity);
        imageSlideShow = SharedPreferenceUtil.getImageSlideshow(activity);

        audioRandom = SharedPreferenceUtil.getAudioRandom(activity);
        audioServiceStart = SharedPreferenceUtil.getAudioServiceStart(activity);
        audioServiceStop = SharedPreferenceUtil.getAudioServiceStop(activity);

        videoRandom = SharedPreferenceUtil.getVideoRandom(activity);
        imageRotate = SharedPreferenceUtil.getImageRotate(activity);
        imageInfo = SharedPreferenceUtil.getImageInfo(activity);
        isPrivacyUnderstood = SharedPreferenceUtil.getPrivacyUnderstood(activity);
    }

    /**
     * The setters share one try block, so if one of them throws, the trace is printed and the
     * setters after it are skipped.
     */
    public void saveSharedPreferencesValues() {
        try {
            SharedPreferenceUtil.setAudioSort(activity, audioSort);
            SharedPreferenceUtil.setAudioRepeat(activity, audioRepeat);
            SharedPreferenceUtil.setAudioServiceStart(activity, audioServiceStart);
            SharedPreferenceUtil.setAudioServiceStop(activity, audioServiceStop);

            SharedPreferenceUtil.setVideoSort(activity, videoSort);
            SharedPreferenceUtil.setVideoRepeat(activity, videoRepeat);
            SharedPreferenceUtil.setVideoRotate(activity, videoRotate);

            SharedPreferenceUtil.setImageSort(activity, imageSort);
            SharedPreferenceUtil.setImageSlideshow(activity, imageSlideShow);

            SharedPreferenceUtil.setAudioRandom(activity, audioRandom);
            SharedPreferenceUtil.setVideoRandom(activity, videoRandom);
            SharedPreferenceUtil.setImageRotate(activity, imageRotate);
            SharedPreferenceUtil.setImageInfo(activity, imageInfo);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

	}

	/**
	 * Writes the current settings into the given bundle and returns that same bundle.
	 * isPrivacyUnderstood is not included.
	 */
	protected Bundle packBundleData(Bundle bundle){

        bundle.putInt(customConstants.AUDIO_SORT, audioSort);
        bundle.putInt(customConstants.AUDIO_REPEAT, audioRepeat);

        bundle.putInt(customConstants.VIDEO_SORT, videoSort);
        bundle.putInt(customConstants.VIDEO_REPEAT, videoRepeat);
        bundle.putInt(customConstants.VIDEO_ROTATE, videoRotate);

        bundle.putInt(customConstants.IMAGE_SORT, imageSort);
        bundle.putInt(customConstants.IMAGE_SLIDESHOW, imageSlideShow);

        bundle.putBoolean(customConstants.AUDIO_RANDOM, audioRandom);
        bundle.putBoolean(customConstants.AUDIO_SERVICE_START, audioServiceStart);
        bundle.putBoolean(customConstants.AUDIO_SERVICE_STOP, audioServiceStop);

        bundle.putBoolean(customConstants.VIDEO_RANDOM, videoRandom);
        bundle.putInt(customConstants.VIDEO_ROTATE, videoRotate);
        bundle.putBoolean(customConstants.IMAGE_ROTATE, imageRotate);
        bundle.putBoolean(customConstants.IMAGE_INFO, imageInfo);

        return bundle;
    }

    /**
     * Reads back the keys that packBundleData writes; Bundle.getInt and getBoolean return 0 and
     * false for absent keys, so a bundle lacking a setting resets it to that default.
     */
    protected void unpackBundleData(Bundle bundle){

        audioSort = bundle.getInt(customConstants.AUDIO_SORT);
        audioRepeat = bundle.getInt(customConstants.AUDIO_REPEAT);

        videoSort = bundle.getInt(customConstants.VIDEO_SORT);
        videoRepeat = bundle.getInt(customConstants.VIDEO_REPEAT);

        imageSort = bundle.getInt(customConstants.IMAGE_SORT);
        imageSlideShow = bundle.getInt(customConstants.IMAGE_SLIDESHOW);

        audioRandom = bundle.getBoolean(customConstants.AUDIO_RANDOM);
        audioServiceStart = bundle.getBoolean(customConstants.AUDIO_SERVICE_START);
        audioServiceStop = bundle.getBoolean(customConstants.AUDIO_SERVICE_STOP);

        videoRandom = bundle.getBoolean(customConstants.VIDEO_RANDOM);
        videoRotate = bundle.getInt(customConstants.VIDEO_ROTATE);
        imageRotate = bundle.getBoolean(customConstants.IMAGE_ROTATE);
        imageInfo = bundle.getBoolean(customConstants.IMAGE_INFO);
    }

    /**
     * Loads the audio list through AudioInfo only while isAudioScanCompleted is null or false. The
     * flag is set to true even when the list comes back null, so later calls do not rescan until
     * the flag is cleared.
     */
    public static void getAudioItems(Activity activity, View view) {
        if (isAudioScanCompleted == null || isAudioScanCompleted == false) {
            audioItems = AudioInfo.getAudioList(activity);
            if (RuntimePermissionUtil.osVersionCheck() ) {
                // Prompts for storage permission only if the list is null and no scan has prompted
                // yet, and only when osVersionCheck returns true.
                if (audioItems == null && isFirstTimeRuntimePermission) {
                    RuntimePermissionUtil.checkStoragePermission(activity, view);
                    isFirstTimeRuntimePermission = false;
                }
            }
            isAudioScanCompleted = true;
            if (audioItems != null) {
                iMediaCount = audioItems.size();
                // Builds an identity mapping from play order to list position, for example size 3
                // gives {0, 1, 2}.
                iAudioPlayList = new int[iMediaCount];
                for(int i=0; i<iMediaCount; i++) {
                    iAudioPlayList[i] = i;
                }
            }
        }
    }
    /**
     * Same flow as getAudioItems, applied to videoItems and iVideoPlayList.
     */
    public static void getVideoItems(Activity activity, View view) {
        if (isVideoScanCompleted == null || isVideoScanCompleted == false) {
            videoItems = VideoInfo.getVideoList(activity);
            if (RuntimePermissionUtil.osVersionCheck() ) {
                // Because && binds tighter than ||, a null list always triggers the permission
                // check, while an empty list triggers it only if no scan has prompted yet.
                if (videoItems == null || videoItems.size() < 1 && isFirstTimeRuntimePermission) {
                    RuntimePermissionUtil.checkStoragePermission(activity, view);
                    isFirstTimeRuntimePermission = false;
                }
            }
            isVideoScanCompleted = true;
            if (videoItems != null) {
                iMediaCount = videoItems.size();
                iVideoPlayList = new int[iMediaCount];
                for(int i=0; i<iMediaCount; i++) {
                    iVideoPlayList[i] = i;
                }
            }
        }
    }

    public static void getGalleryItems(Activity activity, View view) {
        if (isGalleryScanCompleted == null || isGalleryScanCompleted == false) {
            galleryItems = GalleryInfo.getGalleryList(activity);
            if (RuntimePermissionUtil.osVersionCheck() ) {
                // Same grouping as in getVideoItems: null always prompts, and an empty list
                // prompts only on the first time.
                if (galleryItems == null || galleryItems.size() < 1 && isFirstTimeRuntimePermission) {
                    RuntimePermissionUtil.checkStoragePermission(activity, view);
                    isFirstTimeRuntimePermission = false;
                }
            }
            isGalleryScanCompleted = true;
            if (galleryItems != null) {
                iMediaCount = galleryItems.size();
                iGalleryPlayList = new int[iMediaCount];
                for (int i=0; i<iMediaCount; i++) {
                    iGalleryPlayList[i] = i;
                }
            }
        }
    }

    /**
     * Queries MediaStore audio directly and appends the matching rows to audioItems, which must
     * already exist; the list is not cleared first.
     */
    public static void getAudioList_Cursor(Activity activity, View view){
        Cursor cursor=null;
        try {
            String[] projection = {
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.YEAR,
                    MediaStore.Audio.Media.DURATION};
            cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // A null cursor, whether from a thrown query or a null result, still marks the scan as
        // completed, shows "Audio not found" and may prompt for storage permission.
        if (cursor == null) {
            isAudioScanCompleted = true;
            activity.setTitle("Audio not found");
            if (RuntimePermissionUtil.osVersionCheck() ) {
                RuntimePermissionUtil.checkStoragePermission(activity, view);
            }
            return;
        }
        //필요한 데이터
        try {
            if (cursor.moveToFirst()) {
                String title;
                String artist;
                String path;
                int albumId;
                Uri albumArtUri;
                String album;
                long year;
                long duration;
                do {
                    title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                    albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);
                    album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    year = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.YEAR));
                    duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    // skip ringtones and notification sounds, keep only mp3 files
                    if ((album == null || !album.contains("Ringtones") && !album.contains("otification")) &&
                            (path.contains("MP3") || path.contains("mp3"))) {
                        // Only paths containing "MP3" or "mp3" pass, so "/music/a.mp3" is kept
                        // while "/music/a.Mp3" is dropped. A null album passes the album test.
                        audioItems.add(new AudioInfo(title, artist, path, albumArtUri, album, year, duration));
                    }
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e) {
            // An exception partway through keeps the rows already added; the cursor is still
            // closed and the counts are built from the partial list.
            e.printStackTrace();
        }
        cursor.close();

        iMediaCount = audioItems.size();
        // Unlike the video and image scans, this fills iMediaIndexList rather than a play-list
        // array.
        iMediaIndexList = new int[iMediaCount];
        for(int i=0; i<iMediaCount; i++) {
            iMediaIndexList[i] = i;
        }
        isAudioScanCompleted = true;
        // With 12 kept items the title reads "12  Audios", with two spaces.
        activity.setTitle(String.valueOf(iMediaCount) + "  Audios");
    }


    /**
     * Appends every video row to videoItems, which must already exist, with no filtering; the row
     * loop has no try block, so a failure while reading a row propagates out of the method.
     */
    public static void getVideoList_Cursor(Activity activity, View view){
        Cursor cursor=null;
        try {
            String[] projection ={ MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA };
            cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor == null) {
            isVideoScanCompleted = true;
            activity.setTitle("Video not found");
            if (RuntimePermissionUtil.osVersionCheck() ) {
                RuntimePermissionUtil.checkStoragePermission(activity, view);
            }
            return;
        }
        if (cursor.moveToFirst()) {
            do {
                int _id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String display_name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                videoItems.add(new VideoInfo(_id, display_name, path, duration));
            } while (cursor.moveToNext());
        }
        cursor.close();
        iMediaCount = videoItems.size();
        iVideoPlayList = new int[iMediaCount];
        for(int i=0; i<iMediaCount; i++) {
            iVideoPlayList[i] = i;
        }
        activity.setTitle(String.valueOf(iMediaCount) + "  Videos");
        isVideoScanCompleted = true;
    }




    /**
     * Clears galleryItems first, so repeated calls replace the list instead of growing it; rows
     * come back ordered by image _ID.
     */
    public static void getGalleryList_Cursor(Activity activity, View view){

        galleryItems.clear();

        Cursor cursor=null;
        String sortOrder;
        Uri uri;
        ContentResolver cr = activity.getContentResolver();
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media.DATA };
        sortOrder = MediaStore.Images.Media._ID;

        try {
            cursor = cr.query(uri, projection, null, null, sortOrder);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor == null) {
            isGalleryScanCompleted = true;
            activity.setTitle("Image not found");
            if (RuntimePermissionUtil.osVersionCheck()) {
                RuntimePermissionUtil.checkStoragePermission(activity, view);
            }
            return;
        }
        if (cursor.moveToFirst()) {
            // The column indexes are looked up once, before the loop, because a cursor's columns
            // do not change from row to row.
            int idColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

            cursor.moveToFirst();
            do {
                int mediaId = cursor.getInt(idColumn);
                String mediaPath = cursor.getString(dataColumn);
                galleryItems.add(new GalleryInfo(mediaId, mediaPath));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        iMediaCount = galleryItems.size();
        iGalleryPlayList = new int[iMediaCount];
        for (int i=0; i<iMediaCount; i++)
            iGalleryPlayList[i] = i;

        activity.setTitle(String.valueOf(iMediaCount) + "  Pictures");
        isGalleryScanCompleted = true;
    }
}
