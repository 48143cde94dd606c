/*
 * Gathers media helpers: small holder classes for audio, video and image entries, mode constants,
 * a file-extension classifier, a millisecond-to-clock formatter and a media store rescan. The
 * helpers are static and share no state. On newer platforms the rescan walks external storage on a
 * background thread; on older ones it sends a mount broadcast.
 */
package com.obvalor.amp2.amplayer.ConstantNameValue;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.obvalor.amp2.amplayer.Util.MsgUtil;

import java.io.File;
import java.util.ArrayList;

public class MediaInfo {

    public static String BROWSE_MODE = "BrowseMode";

    /**
     * These holders are inner classes, not static ones, so each instance needs an enclosing
     * MediaInfo object. This AudioInfo keeps a null album as null.
     */
    public class AudioInfo {
        String Title, Artist;
        public String MusicPathName;
        Uri Album_Uri;
        String Album;
        long Year, Duration;

        AudioInfo(String Title, String Artist, String MusicPathName
                , Uri Album_Uri, String Album, long Year, long Duration)
        {this.Title = Title; this.Artist = Artist; this.MusicPathName = MusicPathName;
            this.Album_Uri = Album_Uri; this.Album = Album; this.Year = Year; this.Duration = Duration;}
    }

    public class VideoInfo {
        int id;
        String Title;
        public String Path;
        long Duration;

        VideoInfo(int id, String Title, String Path, long Duration)
        {this.id = id; this.Title = Title; this.Path = Path; this.Duration = Duration;}
    }

    public class GalleryInfo {
        public int id;
        public String path;

        GalleryInfo (int id, String path)
        {this.id = id; this.path = path;}
    }
    public static final int MODE_ALL = 0;
    public static final int MODE_AUDIO = 1;
    public static final int MODE_VIDEO = 2;
    public static final int MODE_GALLERY =3;

    /**
     * Classifies a name by its ending, checking audio first: 1 for audio, 2 for video, 3 for image
     * and 4 for anything else. Matching is case-sensitive except for the listed upper-case forms,
     * so "a.MP3" gives 1 but "a.MP4" gives 4.
     */
    public static int avFileType (String fileName) {
        return (!fileName.endsWith(".mp3") && !fileName.endsWith(".m4a") && !fileName.endsWith(".aac")
                && !fileName.endsWith(".mid") && !fileName.endsWith(".flac") && !fileName.endsWith(".midi")
                && !fileName.endsWith(".ota") && !fileName.endsWith(".wav") && !fileName.endsWith(".ogg")
                && !fileName.endsWith(".MP3")) ? (!fileName.endsWith(".mpg") && !fileName.endsWith(".avi")
                && !fileName.endsWith(".wmv") && !fileName.endsWith(".asf") && !fileName.endsWith(".mp4")
                && !fileName.endsWith(".mkv") && !fileName.endsWith(".m4v") && !fileName.endsWith(".3gp")
                && !fileName.endsWith(".ts") && !fileName.endsWith(".webm")) ?
                (!fileName.endsWith(".jpeg") && !fileName.endsWith(".JPEG") && !fileName.endsWith(".jpg")
                        && !fileName.endsWith(".JPG") && !fileName.endsWith(".gif") && !fileName.endsWith(".GIF")
                        && !fileName.endsWith(".png") && !fileName.endsWith(".PNG") && !fileName.endsWith(".bmp")
                        && !fileName.endsWith(".BMP") && !fileName.endsWith(".webp") && !fileName.endsWith(".WEBP"))
                        ? 4 : 3 : 2 : 1;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds with integer division, dropping any
     * remainder below a second. 3,725,000 gives 1 hour, 2 minutes and 5 seconds and returns a tab
     * followed by "1:02:05"; 65,000 leaves out the hour and returns a tab followed by "01:05".
     */
    public static String Duration2HMS (int duration) {
        int hours = duration / (60 * 60 * 1000);
        int minutes = (duration - (hours * 60 * 60 * 1000)) / (60 * 1000);
        int seconds = (duration - (hours * 60 * 60 * 1000) - (minutes * 60 * 1000)) / 1000;

        String Time = "\t";
        if (hours > 0) Time += String.valueOf(hours) + ":";
        if (minutes < 10) Time += "0";
        Time += String.valueOf(minutes) + ":";
        if (seconds < 10) Time += "0";
        Time += String.valueOf(seconds);
        return Time;
    }
    /**
     * Asks the platform to refresh its media index for external storage, showing a message first.
     */
    public static void reScanMediaStoreDb (FragmentActivity mActivity) {
        MsgUtil.M("Scanning Media Information..");
        try {
            // From API 19 on, apps may not send ACTION_MEDIA_MOUNTED, and a scan request covers
            // only the files it names, so every file under the storage root is handed to the
            // scanner, off the main thread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                final Context context = mActivity.getApplicationContext();
                new Thread(new Runnable() {
                    public void run() {
                        // folders works as a stack. Each pass takes the last directory, pushes its
                        // subdirectories and collects its files, until every reachable directory
                        // has been listed. listFiles returns null for a directory it cannot read,
                        // and the loop condition skips that case.
                        ArrayList<String> paths = new ArrayList<>();
                        ArrayList<File> folders = new ArrayList<>();
                        folders.add(Environment.getExternalStorageDirectory());
                        while (!folders.isEmpty()) {
                            File[] files = folders.remove(folders.size() - 1).listFiles();
                            for (int i = 0; files != null && i < files.length; i++) {
                                if (files[i].isDirectory()) folders.add(files[i]);
                                else paths.add(files[i].getPath());
                            }
                        }
                        // All paths go in one call with no MIME types and no completion callback,
                        // so nothing reports when the scan ends.
                        MediaScannerConnection.scanFile(context, paths.toArray(new String[paths.size()]), null, null);
                    }
                }).start();
            } else {
                mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        } catch (Exception e) {
            e.printStackTrace();
            MsgUtil.M("Re-boot is required to complete Media scan");
        }
    }
}
