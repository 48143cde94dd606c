/*
 * Copies, moves, deletes and renames files by path on the calling thread, reporting progress for
 * each file and asking the media scanner to rescan the paths it changed. copyFiles and moveFiles
 * build each target as targetFolder plus the last segment of the source path, then write it
 * through the channel-based copyFile. moveFiles deletes a source only after its copy succeeded.
 * After a change, a path whose MediaInfo.avFileType value is below 4 is broadcast to the scanner.
 * deleteFiles ends by asking BrowseFragment's instance to rebuild its list.
 */
package com.obvalor.amp2.amplayer.Util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.obvalor.amp2.amplayer.ConstantNameValue.MediaInfo;
import com.obvalor.amp2.amplayer.fragment.BrowseFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class FileUtil {
    /**
     * Operation codes for callers. FILE_BROWSE is never assigned here, so it holds 0.
     */
    public static int FILE_COPY = 1;
    public static int FILE_MOVE = 2;
    public static int FILE_DELETE = 3;
    public static int FILE_RENAME = 4;
    public static int FILE_BROWSE;

    /**
     * Copies each file into targetFolder under its own name on the calling thread. A failed copy
     * is logged, counted and toasted as not copied.
     */
    public static void copyFiles (Activity act, ArrayList<String> filePaths, String targetFolder) {
        int changedPosition = 0;
        int totCount = filePaths.size();

        for(String filePath : filePaths) {

            // The file name is the text after the last "/": "/x/y/a.mp3" gives "a.mp3", and a path
            // with no "/" is used whole.
            String[] filePathSplit = filePath.split("/");
            String fileName = filePathSplit[filePathSplit.length -1];

            // If targetFolder already holds a file of that name, it is overwritten, because
            // FileOutputStream truncates an existing file.
            String target = targetFolder + "/" + fileName;

            File origenFile = new File(filePath);
            File copyFile = new File(target);

            boolean copied = false;
            try {
                copyFile(origenFile, copyFile);
                copied = true;
            } catch (IOException e) {
                e.printStackTrace();
            }

            changedPosition++;
            // The counter also advances on failure, so the second of three files, if its copy
            // fails, reads "Not copied 2 of 3".
            String sTitle = (copied ? "Copied \t\t" : "Not copied \t\t") + String.valueOf(changedPosition) + " of " + String.valueOf(totCount);
            String msg = sTitle + "\n\n" + fileName;

            // The scan request is sent whether or not the copy succeeded, as long as the name's
            // avFileType is below 4.
            if(MediaInfo.avFileType(fileName) < 4) updateMediaStoreinfo(act, target);

            // A Toast is made inside the loop, so this method must run on a thread with a Looper,
            // normally the UI thread.
            Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void updateMediaStoreinfo(Activity act, String fileName) {
        act.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fileName))));
    }

    /**
     * A move is a copy followed by deleting the source, which stays when the copy failed. The
     * target is scanned first and the old path afterwards, so the media store picks up the new
     * file and drops the old one.
     */
    public static void moveFiles(Activity act, ArrayList<String> filePaths, String targetFolder) {
        int changedPosition = 0;


        for(String filePath : filePaths) {
            File origenFile = new File(filePath);

            String[] filePathSplit = filePath.split("/");
            String fileName = filePathSplit[filePathSplit.length -1];
            String target = targetFolder + "/" + fileName;

            File copyFile = new File(target);

            boolean copied = false;
            try {
                copyFile(origenFile, copyFile);
                copied = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            //recertification mediastore
            if(MediaInfo.avFileType(filePath) < 4) updateMediaStoreinfo(act, target);

            // Deleting only after a successful copy means a failed copy never removes the source.
            if(copied && origenFile.exists()) {
                origenFile.delete();
            }

            //recertification mediastore
            if(MediaInfo.avFileType(filePath) < 4) updateMediaStoreinfo(act, filePath);
            // changedPosition still equals this iteration's index before it is incremented, so
            // this picks the current file's name.
            filePathSplit = filePaths.get(changedPosition).split("/");
            fileName = filePathSplit[filePathSplit.length -1];
            changedPosition++;
            String msg = (copied ? "Moved \t\t" : "Not moved \t\t") + String.valueOf(changedPosition) + " of " + String.valueOf(filePaths.size());
            msg = msg + "\n\n" + fileName;

            MsgUtil.M(msg);
        }

    }

    /**
     * Deletes each path that exists and then rescans it, so the media store drops the entry. A
     * path that does not exist is skipped, but it is still counted and reported as Deleted.
     */
    public static void deleteFiles(Activity act, ArrayList<String> arrayFile) {
        int changedPosition = 0;
        for (String filePath : arrayFile) {
            File file = new File(filePath);
            if(file.exists()) {
                file.delete();
            }
            //recertification mediastore
            if(MediaInfo.avFileType(filePath) < 4) updateMediaStoreinfo(act, filePath);

            String[] arrayTmp = arrayFile.get(changedPosition).split("/");
            String fileName = arrayTmp[arrayTmp.length-1];

            changedPosition++;
            String msg = "Deleted \t\t" + String.valueOf(changedPosition) + " of " + String.valueOf(arrayFile.size());
            msg = msg + "\n\n" + fileName;

            MsgUtil.M(msg);

        }

        // Runs once after the loop, so the browse list is rebuilt a single time for the whole
        // batch. It needs BrowseFragment.getFragmentInstance() to return an instance.
        BrowseFragment.getFragmentInstance().reCreateRecyclerViewAfterDelete();
    }

    /**
     * Returns the result of File.renameTo. The new path is rescanned whether or not the rename
     * succeeded, and the old path is not rescanned.
     */
    public static boolean renameFile(Activity act, String filePath, String destPath) {
        File oldFile = new File(filePath);
        File newFile = new File(destPath);

        boolean isNameChodged = oldFile.renameTo(newFile);

        if (MediaInfo.avFileType(destPath) < 4) {
            updateMediaStoreinfo(act, destPath);
        }
        return isNameChodged;
    }

    /**
     * Copies the file with transferTo from position 0 for source.size() bytes. Both channels are
     * closed in finally, so they are released on failure too, and the IOException is passed on to
     * the caller.
     */
    private static void copyFile(File sourceFile, File destFile) throws IOException {
        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            source.transferTo(0, source.size(), destination);
        } catch(IOException e) {
            throw e;
        }finally {
            if(source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

}
