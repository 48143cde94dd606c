/*
 * Holds one video's id, title, file path and duration, and passes it between Android components as
 * a Parcelable. The static getVideoList reads every row of the MediaStore's external video table
 * into a list of these objects. The Parcel constructor and writeToParcel must keep the same field
 * order, or a round trip will not rebuild the same values.
 */
package com.obvalor.amp2.amplayer.ConstantNameValue;

import android.app.Activity;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.obvalor.amp2.amplayer.Util.MsgUtil;

import java.util.ArrayList;

public class VideoInfo implements Parcelable
{
    int id;
    String Title;
    public String Path;
    long Duration;
    public VideoInfo(int id, String title, String path, long duration)
    {
        this.id = id;
        Title = title;
        Path = path;
        Duration = duration;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
    }

    public long getDuration() {
        return Duration;
    }

    public void setDuration(long duration) {
        Duration = duration;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: int, string, string, long.
     * Adding or reordering a field in one method but not the other shifts every later read.
     */
    protected VideoInfo(Parcel in) {
        id = in.readInt();
        Title = in.readString();
        Path = in.readString();
        Duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(Title);
        dest.writeString(Path);
        dest.writeLong(Duration);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, and only an int, two strings and a long
        // are written.
        return 0;
    }

    /**
     * Android looks up the CREATOR field by name to rebuild parcelled VideoInfo objects, such as
     * ones read from a Bundle or an Intent extra.
     */
    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };


    public static ArrayList<VideoInfo> getVideoList(Activity activity)
    {
        ArrayList<VideoInfo> videoArrayList = new ArrayList<>();

        Cursor videoCursor = null;

        // Only these four columns are fetched. The loop below looks each one up by name, so any
        // column it reads must also be listed here.
        String[] videoProjection = {MediaStore.Video.Media._ID,
                                            MediaStore.Video.Media.DISPLAY_NAME,
                                            MediaStore.Video.Media.DURATION,
                                            MediaStore.Video.Media.DATA};
        try
        {
            // No selection, arguments or sort order are passed, so all rows come back in the
            // provider's default order. A thrown exception is only printed and leaves the cursor
            // null.
            videoCursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                                        videoProjection,
                                                                        null,
                                                                        null,
                                                                        null);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // A null cursor returns an empty list at once. A cursor with no rows skips the loop, is
        // closed, and also gives an empty list.
        if(videoCursor == null)
        {
            MsgUtil.M("Video Not Found");
            return videoArrayList;
        }
        else if(videoCursor.moveToFirst())
        {
            do
            {
                // Column indexes are looked up for each row. The title comes from DISPLAY_NAME and
                // the path from DATA.
                int columIndex = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
                int videoId = videoCursor.getInt(columIndex);

                columIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                String title = videoCursor.getString(columIndex);
                columIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
                String path = videoCursor.getString(columIndex);
                columIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                long duration = videoCursor.getLong(columIndex);

                VideoInfo videoInfo = new VideoInfo(videoId, title, path, duration);
                videoArrayList.add(videoInfo);
            }
            while(videoCursor.moveToNext());
        }

        videoCursor.close();

        return videoArrayList;
    }
}
