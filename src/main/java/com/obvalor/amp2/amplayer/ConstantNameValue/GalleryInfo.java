/*
 * Pairs an image's media store id with its file path and parcels the pair. getGalleryList queries
 * external images sorted by id and returns one entry per row, reading the two column indexes once
 * before the loop. A failed query gives an empty list and a message.
 */
package com.obvalor.amp2.amplayer.ConstantNameValue;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.obvalor.amp2.amplayer.Util.MsgUtil;

import java.util.ArrayList;

public class GalleryInfo implements Parcelable {
    public int id;
    public String path;

    public GalleryInfo (int id, String path)
    {this.id = id; this.path = path;}

    public int getId() {return this.id;}
    public void setId(int id) {this.id = id;}
    public String getPath() {return this.path;}
    public void setPath(String path) {this.path = path;}

    /**
     * Reads id and then path, the order writeToParcel writes them.
     */
    protected GalleryInfo(Parcel in) {
        id = in.readInt();
        path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(path);
    }
    public static final Parcelable.Creator<GalleryInfo> CREATOR = new Parcelable.Creator<GalleryInfo>() {
        @Override
        public GalleryInfo createFromParcel(Parcel in) {
            return new GalleryInfo(in);
        }

        @Override
        public GalleryInfo[] newArray(int size) {
            return new GalleryInfo[size];
        }
    };
    public static ArrayList<GalleryInfo> getGalleryList(Activity act) {
        ArrayList<GalleryInfo> list = new ArrayList<>();
        ContentResolver cr = act.getContentResolver();
        String[] query_field = {MediaStore.Images.Media._ID
                                            , MediaStore.Images.Media.DATA
                                            , MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            // Sorting on _ID returns rows by ascending id, so an image with id 12 comes before one
            // with id 40.
            cursor = cr.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,query_field,null,null,MediaStore.Images.Media._ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null cursor and an empty result both return an empty list; only the null case shows
        // the message.
        if (cursor == null) {
            MsgUtil.M("Image Not Found");
            return list;
        } else if (cursor.moveToFirst()) {
            // Indexes are looked up once per query because the projection is the same for all
            // rows.
            int id_field = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int pathCol = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            do {
                int id = cursor.getInt(id_field);
                String path = cursor.getString(pathCol);
                // Each row adds one entry, so the list size equals the cursor's row count.
                list.add(new GalleryInfo(id, path));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
}
