/*
 * Binds grid cells for media items taken from lists passed in a Bundle. The constructor reads a
 * current path, a browse mode and four lists, and the mode then decides which list sizes the grid
 * and fills each cell. In audio, video and gallery modes a cell first asks the shared
 * AmpMainActivity.memCache for a bitmap keyed by the item's path. On a miss it packs a Bundle
 * describing the item and hands it, with the cell's ImageView, to avImageTask. The title is the
 * last path segment, and byteTranslater, a separate helper, formats byte counts as size strings.
 */
package com.obvalor.amp2.amplayer.DataBindAdapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.amp2.amplayer.AmpMainActivity;
import com.obvalor.amp2.amplayer.ConstantNameValue.AudioInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.GalleryInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.ListData;
import com.obvalor.amp2.amplayer.ConstantNameValue.MediaInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.VideoInfo;
import com.obvalor.amp2.amplayer.R;
import com.obvalor.amp2.amplayer.Util.avImageTask;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * RecyclerView adapter whose behaviour is set entirely by browseMode, which is fixed at
 * construction.
 */
public class AdapterGridRecyclerview extends RecyclerView.Adapter<AdapterGridRecyclerview.GridViewHolder> {
    private Activity activity;
    private String currentPath;
    /**
     * Used only for the item count in mode 0 and unknown modes; binding never reads it.
     */
    ArrayList<ListData> dataList;
    private int browseMode;
    private ArrayList<AudioInfo> audioItems = null;
    private ArrayList<VideoInfo> videoItems = null;
    private ArrayList<GalleryInfo> galleryItems = null;

    /**
     * Reads the keys CURRENT_PATH, BROWSE_MODE, LIST_DATA, AUDIO_LIST, VIDEO_LIST and IMAGE_LIST.
     * With a null bundle every list stays null and browseMode stays 0, so getItemCount returns 0.
     * The activity is kept so it can be passed to each avImageTask.
     */
    public AdapterGridRecyclerview(Bundle bundle) {
        activity = AmpMainActivity.getAmpMainActivity();
        if(bundle != null) {
            currentPath = bundle.getString("CURRENT_PATH");
            browseMode = bundle.getInt("BROWSE_MODE");
            dataList = bundle.getParcelableArrayList("LIST_DATA");
            audioItems = bundle.getParcelableArrayList("AUDIO_LIST");
            videoItems = bundle.getParcelableArrayList("VIDEO_LIST");
            galleryItems = bundle.getParcelableArrayList("IMAGE_LIST");
        }
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent for layout params but with attachToRoot false, because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell4grid, parent, false);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        String filePathName = "";
        // The checkbox in cell4grid is hidden on every bind, since this adapter keeps no selection
        // state.
        holder.check.setVisibility(View.GONE);

        // browse mode 0 leaves the title empty
        if(browseMode != MediaInfo.MODE_ALL) {
            Bitmap bitmap;
            switch (browseMode) {
                case MediaInfo.MODE_AUDIO:
                    filePathName = audioItems.get(position).getMusicPathName();
                    // A cached bitmap is shown at once, and no background load starts for that
                    // cell.
                    bitmap = AmpMainActivity.memCache.getBitmapFromMemCache(filePathName);
                    if(bitmap != null) {
                        holder.imv.setImageBitmap(bitmap);
                    } else {
                        if (audioItems != null && audioItems.size() > 0) {
                            AudioInfo item = null;
                            // Finds the item again by path. The first item whose path matches
                            // supplies the album Uri, so with duplicate paths the earliest entry
                            // wins.
                            for (AudioInfo i : audioItems) {
                                if (filePathName.equals(i.getMusicPathName())) {
                                    item = i;
                                    break;
                                }
                            }
                            Uri albumUri = null;
                            if(item != null)
                                albumUri = item.getAlbum_Uri();
                            // Without an album Uri there is nothing to load, so the music drawable
                            // stays as the cell image.
                            if (albumUri == null) {
                                holder.imv.setImageResource(R.drawable.music);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putInt("dataType", browseMode);
                                bundle.putString("albumUri", albumUri.toString());
                                bundle.putString("filePathName", filePathName);

                                // From Honeycomb on, execute() runs AsyncTasks one at a time, so
                                // THREAD_POOL_EXECUTOR is used to let several cells load in
                                // parallel; older versions use execute().
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                    new avImageTask(activity, holder.imv, bundle).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR );
                                else
                                    new avImageTask(activity, holder.imv, bundle).execute( );
                            }
                        } else {
                            holder.imv.setImageResource(R.drawable.document);
                        }
                    }
                    break;
                case MediaInfo.MODE_VIDEO:
                    filePathName = videoItems.get(position).getPath();
                    bitmap = AmpMainActivity.memCache.getBitmapFromMemCache(filePathName);
                    if(bitmap != null) {
                        holder.imv.setImageBitmap(bitmap);
                    } else {
                        if (videoItems != null && videoItems.size() > 0) {
                            // Stays -1 when no item's path matches, and is passed on as -1 in the
                            // Bundle.
                            int videoId = -1;
                            for(VideoInfo i : videoItems) {
                                if(filePathName.equals(i.getPath())) {
                                    videoId = i.getId();
                                    break;
                                }
                            }
                            Bundle bundle = new Bundle();
                            bundle.putInt("dataType", browseMode);
                            bundle.putInt("videoId", videoId);
                            bundle.putString("filePathName", filePathName);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                new avImageTask(activity, holder.imv, bundle).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR );
                            else
                                new avImageTask(activity, holder.imv, bundle).execute( );
                        } else {
                            holder.imv.setImageResource(R.drawable.document);
                        }
                    }
                    break;
                case MediaInfo.MODE_GALLERY:
                    filePathName = galleryItems.get(position).getPath();
                    // Gallery cells read the cache through getBitmap, while the audio and video
                    // cases use getBitmapFromMemCache.
                    bitmap = AmpMainActivity.memCache.getBitmap(filePathName);
                    if(bitmap != null) {
                        holder.imv.setImageBitmap(bitmap);
                    } else {
                        if (galleryItems != null && galleryItems.size() > 0) {
                            int imageId = -1;
                            for(GalleryInfo i : galleryItems) {
                                if(filePathName.equals(i.getPath())) {
                                    imageId = i.getId();
                                    break;
                                }
                            }
                            Bundle bundle = new Bundle();
                            bundle.putInt("dataType", browseMode);
                            bundle.putInt("imageId", imageId);
                            bundle.putString("filePathName", filePathName);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                new avImageTask(activity, holder.imv, bundle).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR );
                            else
                                new avImageTask(activity, holder.imv, bundle).execute( );
                        } else {
                            holder.imv.setImageResource(R.drawable.document);
                        }
                    }
                    break;
                default:
                    // An unknown mode shows the document icon, and the title stays empty because
                    // filePathName was never set.
                    holder.imv.setImageResource(R.drawable.document);
                    break;
            }
        }

        // Keeps the text after the last slash, so "/sdcard/Music/a.mp3" shows as "a.mp3".
        String[] extraPath = filePathName.split("/");
        holder.title.setText(extraPath[extraPath.length-1]);
    }

    /**
     * A null list counts as 0 items. Mode 0 and unknown modes both use dataList.
     */
    @Override
    public int getItemCount() {
        int iCount = 0;
        switch (browseMode) {
            case MediaInfo.MODE_AUDIO:
                iCount = audioItems != null ? audioItems.size() : 0;
                break;
            case MediaInfo.MODE_VIDEO:
                iCount = videoItems != null ? videoItems.size() : 0;
                break;
            case MediaInfo.MODE_GALLERY:
                iCount = galleryItems != null ? galleryItems.size() : 0;
                break;
            case MediaInfo.MODE_ALL:
                iCount = dataList != null ? dataList.size() : 0;
                break;
            default:
                iCount = dataList != null ? dataList.size() : 0;
                break;
        }
        return iCount;
    }

    /**
     * Looks up the icon, checkbox and name views once per inflated cell, so rebinding does no view
     * lookups.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView imv;
        CheckBox check;
        TextView title;

        public GridViewHolder(View v) {
            super(v);
            imv = v.findViewById(R.id.imageViewIcon);
            check = v.findViewById(R.id.checkBox);
            title = v.findViewById(R.id.textViewName);
        }
    }

    /**
     * Uses a 1000 MiB threshold for GB, whole numbers for GB and KB, two decimals for MB, and "1
     * KB" for any length of 1024 or less, including zero.
     */
    public String byteTranslater(long length) {
        String size;
        NumberFormat nf = NumberFormat.getIntegerInstance();
        DecimalFormat decfor = new DecimalFormat("#,##0.00");

        // 1024*1024*1000L is 1,048,576,000, so 2,097,152,000 bytes becomes "2 GB" after integer
        // division.
        if (length >= 1024 * 1024 * 1000L) {
            size = nf.format((int) (length / (1024 * 1024 * 1000L))) + " GB";
        } else if (length > 1024 * 1024) {
            double value = length;
            // Truncates to two decimals: 1,572,864 bytes gives 1.5, which is formatted as "1.50".
            String str = decfor.format((int) ((value / (1024 * 1024)) * 100) / 100.0);

            if (str.lastIndexOf(".") != -1) {
                // Takes the last two characters. When they are "00", the fraction is dropped, so
                // 2,097,152 bytes reads "2 MB" rather than "2.00 MB".
                String temp = str.substring(str.length() - 2, str.length());

                if ("00".equals(temp))
                    str = str.substring(0, str.lastIndexOf("."));
            }

            // A length of exactly 1,048,576 fails the strict > test above and is reported in the
            // KB branch as 1024 KB.
            size = str + " MB";

        } else if (length > 1024)
            size = nf.format((int) (length / 1024)) + " KB";
        else
            size = "1 KB";

        return size;
    }
}
