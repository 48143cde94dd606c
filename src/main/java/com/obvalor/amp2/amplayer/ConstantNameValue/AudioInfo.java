/*
 * Models one audio track from the device media store and turns it into a Parcel and back.
 * getAudioList queries external audio and builds one AudioInfo per row, with an album-art content
 * Uri derived from the album id. It drops rows whose album looks like a ringtone or notification
 * folder. The Parcel constructor reads fields in the exact order writeToParcel writes them, and
 * CREATOR is what the Android runtime uses to rebuild instances.
 */
package com.obvalor.amp2.amplayer.ConstantNameValue;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.obvalor.amp2.amplayer.Util.MsgUtil;

import java.util.ArrayList;

public class AudioInfo implements Parcelable {
    private String Title, Artist;
    public String MusicPathName;
    private Uri Album_Uri;
    private String Album;
    /**
     * Year holds the media store YEAR column; Duration holds the DURATION column, which the media
     * store gives in milliseconds.
     */
    private long Year, Duration;

    /**
     * A row without an album gets the media store's MediaStore.UNKNOWN_STRING as its album name,
     * which the album lists and filters read; it sorts after their count headers.
     */
    public AudioInfo (String Title, String Artist, String MusicPathName
            , Uri Album_Uri, String Album, long Year, long Duration)
    {this.Title = Title; this.Artist = Artist; this.MusicPathName = MusicPathName;
        this.Album_Uri = Album_Uri; this.Album = Album == null ? MediaStore.UNKNOWN_STRING : Album; this.Year = Year; this.Duration = Duration;}
    public void setTitle (String Title) {this.Title = Title;}
    public String getTitle() {return this.Title;}
    public void setArtist (String Artist) {this.Artist = Artist;}
    public String getArtist() {return this.Artist;}
    public void setMusicPathName (String MusicPathName) {this.MusicPathName = MusicPathName;}
    public String getMusicPathName() {return this.MusicPathName;}
    public void setAlbum_Uri (Uri Album_Uri) {this.Album_Uri = Album_Uri;}
    public Uri getAlbum_Uri() {return this.Album_Uri;}
    public void setAlbum (String Album) {this.Album = Album;}
    public String getAlbum() {return this.Album;}
    public void setYear (long Year) {this.Year = Year;}
    public long getYear() {return this.Year;}
    public void setDuration (long Duration) {this.Duration = Duration;}
    public long getDuration() {return Duration;}

    /**
     * Reads title, artist, path, album Uri, album, year and duration, the order writeToParcel
     * writes them. Changing one side without the other shifts every later value.
     */
    protected AudioInfo(Parcel in) {
        Title = in.readString();
        Artist = in.readString();
        MusicPathName = in.readString();
        Album_Uri = in.readParcelable(Uri.class.getClassLoader());
        Album = in.readString();
        Year = in.readLong();
        Duration = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Title);
        dest.writeString(Artist);
        dest.writeString(MusicPathName);
        // The album Uri is written as a nested Parcelable, so the reader needs Uri's class loader
        // to rebuild it.
        dest.writeParcelable(Album_Uri, flags);
        dest.writeString(Album);
        dest.writeLong(Year);
        dest.writeLong(Duration);
    }
    public static final Parcelable.Creator<AudioInfo> CREATOR = new Parcelable.Creator<AudioInfo>() {
        @Override
        public AudioInfo createFromParcel(Parcel in) {
            return new AudioInfo(in);
        }

        @Override
        public AudioInfo[] newArray(int size) {
            return new AudioInfo[size];
        }
    };
    /**
     * Returns every media store audio row except ringtone and notification albums, in the
     * provider's default order since no sort is given. It returns null, not an empty list, when
     * the query gives no cursor.
     */
    public static ArrayList<AudioInfo> getAudioList(Activity act) {
        ArrayList<AudioInfo> list = new ArrayList<>();
        String[] query_field = { MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.YEAR,
                MediaStore.Audio.Media.DURATION
        };
        Cursor cursor = null;
        // A query that throws is logged and leaves cursor null, which takes the null branch below.
        try {
            cursor = act.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, query_field, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor == null) {
            MsgUtil.M("Audio Not found");
            return null;
        } else if (cursor.moveToFirst()) {
            do {
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String songPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                int albumID = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                Uri alberUri = ContentUris.withAppendedId(
                        Uri.parse("content://media/external/audio/albumart"), albumID);
                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                long year = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.YEAR));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                // Skips ringtone and notification albums; a row without an album is kept.
                // "otification" matches with either case of the first letter. In a do-while,
                // continue still runs moveToNext, so the loop advances.
                if (album != null && (album.contains("Ringtones") || album.contains("otification"))) continue;
                list.add(new AudioInfo(title, artist, songPath, alberUri, album, year, duration));
            } while (cursor.moveToNext());
        }
        // The cursor is closed only on the non-null path, since the null path has already
        // returned.
        cursor.close();
        return list;
    }
}
