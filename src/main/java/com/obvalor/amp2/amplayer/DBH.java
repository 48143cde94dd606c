/*
 * Creates and seeds the SQLite database of stream entries, each holding a title, an address and a
 * numeric type. SQLiteOpenHelper calls onCreate when the database file does not exist yet; that
 * creates the table and inserts the built-in entries. onUpgrade runs when DBVER is higher than the
 * version stored in the file.
 */
package com.obvalor.amp2.amplayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBH extends SQLiteOpenHelper {

    /// Database Information
    private static final int DBVER = 1;
    /**
     * Name of the database file in the app's private databases directory. The file stores DBVER,
     * which is compared on each open.
     */
    private static final String DBNAME = "stream.db";
    private static final String TBName = "stream";

    public DBH(Context cx) {
        super(cx, DBNAME, null, DBVER);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT gives the seed rows idx values 1, 2, 3 and so on in insertion order, and
        // ids of deleted rows are not reused. An insert without a title is rejected by NOT NULL.
        String SQL_CREATE = "CREATE TABLE " + TBName +"("
                + "idx" + " integer PRIMARY KEY AUTOINCREMENT,"
                + " title" + " text NOT NULL,"
                + " addr" + " text,"
                + " type" + " integer)";

        db.execSQL(SQL_CREATE);

        // Seeding inside onCreate runs within the helper's creation transaction, so it happens
        // once for each new database file.
        initData(db);
    }

    // type: 1 = audio stream, 2 = video stream
    private void initData(SQLiteDatabase db) {
        // A single ContentValues is reused. Each entry puts all three keys again, overwriting the
        // previous values, so no field carries over between inserts.
        ContentValues content = new ContentValues();

        content.put("title", "Bloomberg TV web");
        content.put("addr", "http://www.bloomberg.com/tv/");
        content.put("type", 2);

        db.insert(TBName, null, content);

        content.put("title", "NHK World TV web");
        content.put("addr", "http://www3.nhk.or.jp/nhkworld/w/movie/");
        content.put("type", 2);

        db.insert(TBName, null, content);

        content.put("title", "KBS TV web");
        content.put("addr", "http://news.kbs.co.kr/news/news24Category.do");
        content.put("type", 2);

        db.insert(TBName, null, content);

        content.put("title", "VPR Radio news");
        content.put("addr", "http://www.vpr.net/mobile/vprnewscast.mp3");
        content.put("type", 1);

        // The only audio entry (type 1); every other seed row has type 2.
        db.insert(TBName, null, content);

        content.put("title", "Arirang TV");
        content.put("addr", "http://www.arirang.co.kr/Player/TV_Live.asp?code=TVonAir");
        content.put("type", 2);

        db.insert(TBName, null, content);

        content.put("title", "UN Web TV");
        content.put("addr", "http://webtv.un.org/");
        content.put("type", 2);

        db.insert(TBName, null, content);

        content.put("title", "NASA TV Media");
        content.put("addr", "http://www.nasa.gov/multimedia/nasatv/media_flash.html#.UeDoTtK1Gsg");
        content.put("type", 2);

        db.insert(TBName, null, content);

        content.put("title", "NASA TV education");
        content.put("addr", "http://www.nasa.gov/multimedia/nasatv/edu_flash.html#.UeDogNK1Gsg");
        content.put("type", 2);

        db.insert(TBName, null, content);

        content.put("title", "eTomato TV web");
            content.put("addr", "http://webbbs.etomato.com/tomatoplayer/tomatotvplayer.html?s=etomato");
        content.put("type", 2);

        db.insert(TBName, null, content);

        content.put("title", "Mokpo MBC TV");
        content.put("addr", "mms://vod.mokpombc.co.kr/encoder-tv");
        content.put("type", 2);

        db.insert(TBName, null, content);

        content.put("title", "Chung-Joo MBC TV");
        content.put("addr", "mms://VODSTR.cjmbc.co.kr/LiveTV");
        content.put("type", 2);

        db.insert(TBName, null, content);

        content.put("title", "Won-Joo MBC TV");
        content.put("addr", "mms://live.wjmbc.co.kr/wjmbctv");
        content.put("type", 2);

        db.insert(TBName, null, content);

        content.put("title", "The Amazing Spider-Man");
        content.put("addr", "http://www.tools4movies.com/dvd_catalyst_profile_samples/The Amazing Spiderman bionic hq.mp4");
        content.put("type", 2);

        db.insert(TBName, null, content);

        content.put("title", "Twilight 4 Breaking Dawn");
        content.put("addr", "http://www.tools4movies.com/dvd_catalyst_profile_samples/Twilight%204%20Breaking%20Dawn%20bionic%20hq.mp4");
        content.put("type", 2);

        db.insert(TBName, null, content);

        content.put("title", "Wild Life");
        content.put("addr", "http://ia700505.us.archive.org/3/items/Windows7WildlifeSampleVideo/Wildlife_512kb.mp4");
        content.put("type", 2);

        db.insert(TBName, null, content);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        // Drops the table and rebuilds it with only the seed rows, so any entries added since are
        // lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TBName);
        onCreate(db);
    }

}
