/*
 * Fills the rows of a file-browse list. The rows come from a Bundle that holds the current folder
 * path, a browse mode, the list entries and optional checkbox states. For each row it builds the
 * full path, looks it up in the shared audio, video or image lists of AmpBaseActivity (by full
 * path, otherwise by file name), and hides media rows that have no match. The icon comes from the
 * memory cache or from an avImageTask started for that row. Name, duration and size are then set,
 * resetting any styling left on a recycled holder.
 */
package com.obvalor.amp2.amplayer.DataBindAdapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalor.amp2.amplayer.AmpBaseActivity;
import com.obvalor.amp2.amplayer.ConstantNameValue.AudioInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.GalleryInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.ListData;
import com.obvalor.amp2.amplayer.ConstantNameValue.MediaInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.VideoInfo;
import com.obvalor.amp2.amplayer.Interfaces.CheckBoxClickListener;
import com.obvalor.amp2.amplayer.R;
import com.obvalor.amp2.amplayer.Util.avImageTask;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class AdapterBrowseRecyclerview extends RecyclerView.Adapter<AdapterBrowseRecyclerview.BrowseViewHolder>
{
    /**
     * Used to read colours and resources and to start the thumbnail tasks.
     */
    private Activity activity;
    /**
     * Joined directly to each entry name to form the full path, so it needs a trailing separator.
     * For example, "/sdcard/Music/" + "a.mp3" gives "/sdcard/Music/a.mp3".
     */
    private String currentPath;
    private int browseMode;

    ArrayList<ListData> dataList;
    /**
     * Read only when SHOW_CHECK is true and indexed by row position, so it must be at least as
     * long as dataList whenever checkboxes are shown.
     */
    private boolean[] checkList;
    private boolean showCheckBox;

    /**
     * These three lists are filled lazily from AmpBaseActivity on the first lookup and fetched
     * again while they are empty. Assignment stores a reference, so they are the same list objects
     * as the shared ones.
     */
    private ArrayList<AudioInfo> audioItems = null;
    private ArrayList<VideoInfo> videoItems = null;
    private ArrayList<GalleryInfo> galleryItems = null;

    View.OnClickListener rowClickListener;
    CheckBoxClickListener mCheckBoxClickListener;

    /**
     * Every field except activity comes only from the bundle keys CURRENT_PATH, BROWSE_MODE,
     * LIST_DATA, SHOW_CHECK and CHECK_LIST.
     */
    public AdapterBrowseRecyclerview(Activity activity, Bundle dataBundle)
    {
        this.activity = activity;
        if(dataBundle != null)
        {
            this.currentPath = dataBundle.getString("CURRENT_PATH");
            this.browseMode = dataBundle.getInt("BROWSE_MODE");
            this.dataList = dataBundle.getParcelableArrayList("LIST_DATA");
            this.showCheckBox = dataBundle.getBoolean("SHOW_CHECK");
            if(showCheckBox)
            {
                this.checkList = dataBundle.getBooleanArray("CHECK_LIST");
            }
        }
    }

    public void setRowClickListener(View.OnClickListener rowClickListener)
    {
        this.rowClickListener = rowClickListener;
    }

    public void setCheckBoxClickListener(CheckBoxClickListener checkBoxClickListener)
    {
        this.mCheckBoxClickListener = checkBoxClickListener;
    }

    /**
     * Returns the adapter's own list and array objects, not copies, so changes made by the caller
     * show up in later binds.
     */
    public ArrayList<ListData> getDataList()
    {
        return this.dataList;
    }

    public boolean[] getCheckList()
    {
        return this.checkList;
    }

    @Override
    public BrowseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Passing false for attachToRoot leaves attaching the row to RecyclerView, while the
        // parent still supplies the layout parameters.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_line, parent, false);
        return new BrowseViewHolder(layout);
    }

    @Override
    public int getItemCount()
    {
        return this.dataList.size();
    }

    @Override
    public void onBindViewHolder(final BrowseViewHolder holder, final int position)
    {
        ListData ld = dataList.get(position);
        final int dataType = ld.getType();
        // For example, position 4 with the name "clip.mp4" under "/sdcard/Movies/" resolves to
        // "/sdcard/Movies/clip.mp4".
        final String path = this.currentPath + ld.getName();
        AudioInfo audioInfo = null;
        VideoInfo videoInfo = null;
        GalleryInfo imageInfo = null;
        // A recycled row may have been hidden below, so every bind shows it first.
        holder.rootLayout.setVisibility(View.VISIBLE);

        // 0: 폴더, 1: 음악, 2: 동영상, 3: 이미지
        if (dataType == 1)
        {
            // A media row with no match in the shared list is collapsed with GONE, and the return
            // skips listeners, icon and text for that row.
            audioInfo = getOneAudioItem(path);
            if (audioInfo == null)
            {
                holder.rootLayout.setVisibility(View.GONE);
                return;
            }
        }
        else if (dataType == 2)
        {
            videoInfo = getOneVideoItem(path);
            if (videoInfo == null)
            {
                holder.rootLayout.setVisibility(View.GONE);
                return;
            }
        }
        else if (dataType == 3)
        {
            imageInfo = getOneImageItem(path);
            if (imageInfo == null)
            {
                holder.rootLayout.setVisibility(View.GONE);
                return;
            }
        }

        if (rowClickListener != null)
            holder.rootLayout.setOnClickListener(rowClickListener);
        // A new checkbox listener is attached on every bind and replaces the old one. It captures
        // the position of this bind, so a recycled holder reports its current row.
        if (mCheckBoxClickListener != null)
            holder.getCheckBoxInstance().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mCheckBoxClickListener.onClickedCheckBox(v, position);
                }
            });

        // Odd positions get the dark colour and even positions the other. For example, position 3
        // gives 3 % 2 = 1, which is dark.
        if (position % 2 > 0)
            holder.rootLayout.setBackgroundColor(activity.getResources().getColor(R.color.cardview_dark_background));
        else
            holder.rootLayout.setBackgroundColor(activity.getResources().getColor(R.color.cardview_shadow_start_color));

        if (showCheckBox)
        {
            holder.select.setVisibility(View.VISIBLE);
            // The checkbox is set from checkList on every bind, so a recycled holder never keeps
            // another row's checked state.
            holder.select.setChecked(checkList[position]);
        }
        else
        {
            holder.select.setVisibility(View.GONE);
        }

        //Icon 처리부분.
        switch (dataType)
        {
            case 3:
                {
                if (null == imageInfo)
                    imageInfo = getOneImageItem(path);
                // A cached bitmap is used straight away. Otherwise, if the shared image list is
                // empty, the generic document icon is shown and no task starts.
                Bitmap bitmap = AmpBaseActivity.memCache.getBitmap(path);
                if (null != bitmap)
                {
                    holder.icon.setImageBitmap(bitmap);
                } else
                {
                    int imageID = -1;
                    if (null == galleryItems || galleryItems.size() <= 0)
                        holder.icon.setImageResource(R.drawable.document);
                    else
                    {
                        for (GalleryInfo gi : galleryItems)
                        {
                            if (path.equals(gi.getPath()))
                            {
                                imageID = gi.getId();
                                break;
                            }
                        }
                        // The task receives the data type, the matched image's id and the full
                        // path, and it sets the bitmap on this holder's icon view.
                        Bundle changeImageBundle = new Bundle();
                        changeImageBundle.putInt("dataType", dataType);
                        changeImageBundle.putInt("imageId", imageInfo.getId());
                        changeImageBundle.putString("filePathName", path);
                        // From HONEYCOMB on, plain execute runs AsyncTasks one after another. The
                        // thread pool executor lets several row thumbnails load at the same time.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        {
                            new avImageTask(activity, holder.icon, changeImageBundle).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        else
                            new avImageTask(activity, holder.icon, changeImageBundle).execute();
                    }
                }
            }
                break;
            case 2:
            {
                if (null == videoInfo)
                    videoInfo = getOneVideoItem(path);
                Bitmap bitmap = AmpBaseActivity.memCache.getBitmapFromMemCache(path);
                if (null != bitmap)  {
                    holder.icon.setImageBitmap(bitmap);
                } else
                {
                    if (null == videoItems || videoItems.size() <= 0)
                        holder.icon.setImageResource(R.drawable.document);
                    else {
                        Bundle changeImageBundle = new Bundle();
                        changeImageBundle.putInt("dataType", dataType);
                        // If no video entry was found, the id sent to the task falls back to 0.
                        changeImageBundle.putInt("videoId", videoInfo != null ? videoInfo.getId() : 0);
                        changeImageBundle.putString("filePathName", path);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        {
                            new avImageTask(activity, holder.icon, changeImageBundle).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        else
                            new avImageTask(activity, holder.icon, changeImageBundle).execute();
                    }
                }
            }
                break;
            case 1:
            {
                if (null == audioInfo)
                    audioInfo = getOneAudioItem(path);
                Bitmap bitmap = AmpBaseActivity.memCache.getBitmapFromMemCache(path);
                // The audio duration goes into the size view here. The size step at the end then
                // sees non-empty text and keeps the duration instead of a byte count.
                holder.size.setText(audioInfo != null ? MediaInfo.Duration2HMS(Integer.parseInt(Long.toString(audioInfo.getDuration()))) : "");
                if (null != bitmap)
                    holder.icon.setImageBitmap(bitmap);
                else
                {
                    if(null == audioItems || audioItems.size() <= 0)
                        holder.icon.setImageResource(R.drawable.document);
                    else
                    {
                        // An entry without an album URI shows the music icon. Otherwise the task
                        // gets the album URI and the entry's own stored path, which may differ
                        // from the browsed path after a file-name match.
                        Uri albumUri = audioInfo != null ? audioInfo.getAlbum_Uri() : null;
                        if(null == albumUri)
                            holder.icon.setImageResource(R.drawable.music);
                        else
                        {
                            Bundle changeImageBundle = new Bundle();
                            changeImageBundle.putInt("dataType", dataType);
                            changeImageBundle.putString("albumUri", albumUri.toString());
                            changeImageBundle.putString("filePathName", audioInfo.getMusicPathName());
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            {
                                new avImageTask(activity, holder.icon, changeImageBundle).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                            else
                                new avImageTask(activity, holder.icon, changeImageBundle).execute();
                        }
                    }
                }
            }
                break;
            // Folder rows get a green bold name. The styling is undone for file rows below,
            // because holders are reused.
            case 0:
                holder.icon.setImageResource(R.drawable.folder_horizontal);
                holder.name.setText(ld.getName());
                holder.name.setTextColor(activity.getResources().getColor(R.color.holo_green_dark));
                holder.name.setTypeface(null, Typeface.BOLD);
                break;
            default:
                holder.icon.setImageResource(R.drawable.document);
                break;
        }

        if (dataType > 0)
        {
            holder.name.setText(ld.getName());
            // A holder recycled from a folder row drops its green bold name; the size view keeps
            // the layout's plain colour.
            holder.name.setTextColor(holder.size.getTextColors());
            holder.name.setTypeface(null, Typeface.NORMAL);
            if (dataType == 2)
            {
                holder.path.setVisibility(View.VISIBLE);
                String midiaDuration = "";
                try
                {
                    // Any exception here, such as a missing video entry or a duration too large
                    // for an int, is only printed and leaves an empty duration text.
                    midiaDuration = MediaInfo.Duration2HMS(Integer.parseInt(Long.toString(getOneVideoItem(path).getDuration())));
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                holder.path.setText(midiaDuration);
            } else
            {
                holder.path.setVisibility(View.GONE);
            }
        } else
        {
            // A folder's name is the last path segment; for example, "/sdcard/DCIM" shows "DCIM",
            // and the full path goes in the second line.
            String[] pathArray = path.split("/");
            holder.name.setText(pathArray[pathArray.length - 1]);
            holder.path.setVisibility(View.VISIBLE);
            holder.path.setText(path);
        }

        //용량 표시 (음악은 재생시간이 비어 있을 때만).
        // A recycled row's size view may have been hidden below, so it is shown first.
        holder.size.setVisibility(View.VISIBLE);
        // When the size is below 1, the view is made INVISIBLE rather than GONE, so the space
        // stays reserved and rows stay aligned. A folder with a size shows "Folder" instead of a
        // number.
        if (dataType != 1 || holder.size.getText().equals(""))
        {
            long itemSize = getOneItemSize(browseMode, position);
            if (itemSize < 1)
                holder.size.setVisibility(View.INVISIBLE);
            else
                holder.size.setText(dataType == 0 ? "Folder" : byteTranslater(itemSize));
        }
    }

    /**
     * Returns the text after the last "/". A path with no "/" is returned whole, and because split
     * drops trailing empty strings, "a/b/" gives "b".
     */
    private String getFileNameOnly(String path)
    {
        String fileName;
        String temp[];

        temp = path.split("/");
        fileName = temp[temp.length - 1];

        return fileName;
    }

    /**
     * Takes the shared audio list the first time the local one is empty. An entry with the full
     * path wins; failing that, the first entry with the same file name is returned.
     */
    private AudioInfo getOneAudioItem(String targetPath)
    {
        AudioInfo ai = null;
        if (null == audioItems || audioItems.size() == 0)
            audioItems = AmpBaseActivity.audioItems;
        String targetFile = getFileNameOnly(targetPath);

        if (null != audioItems && audioItems.size() > 0)
        {
            for (AudioInfo audio : audioItems)
            {
                if (targetPath.equals(audio.getMusicPathName()))
                {
                    ai = audio;
                    break;
                } else if (null == ai && targetFile.equals(getFileNameOnly(audio.getMusicPathName())))
                {
                    ai = audio;
                }
            }
        }

        return ai;
    }

    /**
     * Uses the same matching rule as getOneAudioItem: an exact path match ends the scan, and
     * otherwise the first entry with the same file name is kept.
     */
    private VideoInfo getOneVideoItem(String targetPath)
    {
        VideoInfo vi = null;
        if (null == videoItems || videoItems.size() == 0)
            videoItems = AmpBaseActivity.videoItems;
        String targetFile = getFileNameOnly(targetPath);

        if (null != videoItems && videoItems.size() > 0)
        {
            for (VideoInfo video : videoItems)
            {
                if (targetPath.equals(video.getPath()))
                {
                    vi = video;
                    break;
                } else if (null == vi && targetFile.equals(getFileNameOnly(video.getPath())))
                {
                    vi = video;
                }
            }
        }

        return vi;
    }

    /**
     * Uses the same lazy fetch and matching rule for images: an exact path wins, and otherwise the
     * first entry with the same file name is returned.
     */
    private GalleryInfo getOneImageItem(String targetPath)
    {
        GalleryInfo gi = null;
        if (null == galleryItems || galleryItems.size() == 0)
            galleryItems = AmpBaseActivity.galleryItems;
        String targetFile = getFileNameOnly(targetPath);

        if (null != galleryItems && galleryItems.size() > 0)
        {
            for (GalleryInfo image : galleryItems)
            {
                if (targetPath.equals(image.getPath()))
                {
                    gi = image;
                    break;
                } else if (null == gi && targetFile.equals(getFileNameOnly(image.getPath())))
                {
                    gi = image;
                }
            }
        }

        return gi;
    }

    /**
     * Only browseMode 1 yields a value: the size of the row's own entry in dataList. Every other
     * mode returns 0, which hides the size view.
     */
    private long getOneItemSize(int browseMode, int position)
    {
        long result = 0;

        switch(browseMode)
        {
            case 1:
                result = dataList.get(position).getSize();
                break;

            default:
                break;
        }

        return result;
    }

    //파일 용량 값을 단위가 붙은 문자열로 바꾸는 함수.
    public String byteTranslater(long imgSize)
    {
        String output_value = "";
        int value;
        NumberFormat format = NumberFormat.getIntegerInstance();
        DecimalFormat df = new DecimalFormat("#,##0.00");    // Hundredths place (move to left two places)

        if (imgSize >= 1048576000)   // GB. 숫자비교는 long type 으로, 연산은 int 형으로.
        {
            value = (int) (imgSize / 1048576000);
            output_value = format.format(value) + " GB";
        } else if (imgSize > (1024 * 1024))                           // MB
        {
            // Truncates to two decimals rather than rounding. For example, 1.999 MB becomes 199 /
            // 100 = 1.99, and 1,572,864 bytes gives "1.50".
            output_value = df.format((int) (((double) imgSize / (double) (1024 * 1024)) * 100) / (double) 100);
            int pos = -1;
            if ((pos = output_value.lastIndexOf(".")) != -1)
            {
                // A fraction of exactly "00" is removed, so 3,145,728 bytes shows "3 MB" rather
                // than "3.00 MB".
                if (output_value.substring(
                        output_value.length() - 2,
                        output_value.length()).equals("00"))
                    output_value = output_value.substring(0, output_value.lastIndexOf("."));
            }
            output_value = output_value + " MB";
        } else if (imgSize > (1024))                                    // KB
        {
            // Integer division drops the remainder, so 2047 bytes shows "1 KB".
            value = (int) (imgSize / (1024));
            output_value = format.format(value) + " KB";
        } else {
            output_value = "1 KB";
        }

        return output_value;
    }

    /**
     * Looks up each child view once per inflated row, so binds reuse the stored references instead
     * of searching again.
     */
    public class BrowseViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout rootLayout;
        CheckBox select;
        ImageView icon; //음악이면 섬네일, 동영상면 섬네일, 폴더면 폴더 avImage, 이미지면 이미지 섬네일
        TextView name;
        TextView path; //동영상 플레이타임, 파일패스
        TextView size; //용량

        public BrowseViewHolder(View itemView)
        {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.rootLayout);
            select = itemView.findViewById(R.id.checkbox_select);
            icon = itemView.findViewById(R.id.imageViewIcon);
            name = itemView.findViewById(R.id.textViewName);
            path = itemView.findViewById(R.id.textviewPath);
            size = itemView.findViewById(R.id.textViewSize);
        }

        public CheckBox getCheckBoxInstance()
        {
            return select;
        }
    }
}
