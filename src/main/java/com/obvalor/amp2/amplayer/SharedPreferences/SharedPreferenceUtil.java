/*
 * Stores the player's settings and its audio playlist in one private SharedPreferences file, each
 * under a fixed key. Each public getter and setter passes the file name and its key to a typed
 * helper, and that helper opens the file again on every call. Writes use Editor.apply, so they are
 * queued to disk in the background, and any exception is only printed. The playlist is a list of
 * AudioInfo that Gson turns into one JSON string, and it is parsed back on read. Every member is
 * static and nothing is cached, so any Context can be passed.
 */
package com.obvalor.amp2.amplayer.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvalor.amp2.amplayer.ConstantNameValue.AudioInfo;

import java.util.ArrayList;
import java.util.List;

public class SharedPreferenceUtil {
    /**
     * Every accessor in this class opens this one file. Changing the name leaves values stored
     * under the old name unread.
     */
    private static final String SHAREDPREF_FILE_NAME = "amplayer";

    /**
     * Each setting owns one key in that file. If a key is renamed, the value stored under the old
     * key can no longer be reached and its getter returns the default.
     */
    private static final String AUDIO_SORT = "audio_sort";
    private static final String AUDIO_REPEAT = "audio_repeat";
    private static final String AUDIO_CURRENT_INDEX = "audio_current_index";
    private static final String AUDIO_RANDOM = "audio_random";
    private static final String AUDIO_PLAYLIST = "audio_playlist";
    private static final String VIDEO_SORT = "video_sort";
    private static final String VIDEO_REPEAT = "video_repeat";
    private static final String VIDEO_RANDOM = "video_random";
    private static final String VIDEO_ROTATE = "video_rotate";
    private static final String IMAGE_SORT = "image_sort";
    private static final String IMAGE_SLIDESHOW = "image_slideshow";
    private static final String IMAGE_ROTATE = "image_rotate";
    private static final String IMAGE_INFO = "image_info";
    private static final String PRIVACY_UNDERSTOOD = "privacy_understood";
    private static final String AUDIO_SERVICE_START = "audio_service_start";
    private static final String AUDIO_SERVICE_STOP = "audio_service_stop";

        /**
         * Typed write helpers. Each opens the file in MODE_PRIVATE, puts one value and calls
         * apply(), which returns at once and writes to disk later. An exception is printed and
         * swallowed, so the caller gets no sign that the write failed.
         */
        static void setSharedPreferenceString(Context context, String sharedPreferenceFileName, String key, String value) {
            try {
                SharedPreferences sp = context.getSharedPreferences(sharedPreferenceFileName, Context.MODE_PRIVATE);
                SharedPreferences.Editor spe = sp.edit();
                spe.putString(key, value);
                spe.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        static void setSharedPreferenceInt(Context context, String sharedPreferenceFileName, String key, int value) {
            try {
                SharedPreferences sp = context.getSharedPreferences(sharedPreferenceFileName, Context.MODE_PRIVATE);
                SharedPreferences.Editor spe = sp.edit();
                spe.putInt(key, value);
                spe.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        static void setSharedPreferenceBoolean(Context context, String sharedPreferenceFileName, String key, boolean value) {
            try {
                SharedPreferences sp = context.getSharedPreferences(sharedPreferenceFileName, Context.MODE_PRIVATE);
                SharedPreferences.Editor spe = sp.edit();
                spe.putBoolean(key, value);
                spe.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Typed read helpers that return the stored value, or defValue when the key is absent.
         * They have no try block, so an exception from the platform, such as ClassCastException
         * when the key holds a value of another type, reaches the caller.
         */
        static String getSharedPreferenceString(Context context, String sharedPreferenceFileName, String key, String defValue) {
            SharedPreferences sp = context.getSharedPreferences(sharedPreferenceFileName, Context.MODE_PRIVATE);
            return  sp.getString(key, defValue);
        }

        static int getSharedPreferenceInt(Context context, String sharedPreferenceFileName, String key, int defValue) {
            SharedPreferences sp = context.getSharedPreferences(sharedPreferenceFileName, Context.MODE_PRIVATE);
            return  sp.getInt(key, defValue);
        }

        static boolean getSharedPreferenceBoolean(Context context, String sharedPreferenceFileName, String key, boolean defValue) {
            SharedPreferences sp = context.getSharedPreferences(sharedPreferenceFileName, Context.MODE_PRIVATE);
            return  sp.getBoolean(key, defValue);
        }

    /**
     * An int setting returns -1 when nothing has been stored yet. For the current index this means
     * no position has been saved, and it is not a usable index.
     */
    public static int getAudioSort(Context context) {
        return getSharedPreferenceInt(context, SHAREDPREF_FILE_NAME, AUDIO_SORT, -1);
    }
    /**
     * Repeat is the one int setting whose default is 2 rather than -1.
     */
    public static int getAudioRepeat(Context context) {
        return getSharedPreferenceInt(context,SHAREDPREF_FILE_NAME, AUDIO_REPEAT, 2);
    }
    public static int getAudioCurrentIndex(Context context) {
        return getSharedPreferenceInt(context,SHAREDPREF_FILE_NAME, AUDIO_CURRENT_INDEX, -1);
    }
    public static int getVideoSort(Context context) {
        return getSharedPreferenceInt(context,SHAREDPREF_FILE_NAME, VIDEO_SORT, -1);
    }
    public static int getVideoRepeat(Context context) {
        return getSharedPreferenceInt(context,SHAREDPREF_FILE_NAME, VIDEO_REPEAT, -1);
    }
    public static int getImageSort(Context context) {
        return getSharedPreferenceInt(context,SHAREDPREF_FILE_NAME, IMAGE_SORT, -1);
    }
    public static int getImageSlideshow(Context context) {
        return getSharedPreferenceInt(context,SHAREDPREF_FILE_NAME, IMAGE_SLIDESHOW, -1);
    }

    /**
     * Boolean settings read as false until they are first stored.
     */
    public static boolean getPrivacyUnderstood(Context context) {
        return getSharedPreferenceBoolean(context, SHAREDPREF_FILE_NAME, PRIVACY_UNDERSTOOD, false);
    }
    public static boolean getAudioRandom(Context context) {
        return getSharedPreferenceBoolean(context, SHAREDPREF_FILE_NAME, AUDIO_RANDOM, false);
    }
    public static boolean getAudioServiceStart(Context context) {
        return getSharedPreferenceBoolean(context, SHAREDPREF_FILE_NAME, AUDIO_SERVICE_START, false);
    }
    public static boolean getAudioServiceStop(Context context) {
        return getSharedPreferenceBoolean(context, SHAREDPREF_FILE_NAME, AUDIO_SERVICE_STOP, false);
    }

    public static boolean getVideoRandom(Context context) {
        return getSharedPreferenceBoolean(context, SHAREDPREF_FILE_NAME, VIDEO_RANDOM, false);
    }
    /**
     * Video rotation is stored as an int with default -1, while image rotation below is a boolean,
     * so their setters take different types.
     */
    public static int getVideoRotate(Context context) {
        return getSharedPreferenceInt(context, SHAREDPREF_FILE_NAME, VIDEO_ROTATE, -1);
    }
    public static boolean getImageRotate(Context context) {
        return getSharedPreferenceBoolean(context, SHAREDPREF_FILE_NAME, IMAGE_ROTATE, false);
    }
    public static boolean getImageInfo(Context context) {
        return getSharedPreferenceBoolean(context, SHAREDPREF_FILE_NAME, IMAGE_INFO, false);
    }


    /**
     * Setters go through the async helpers above. A getter called straight afterwards still sees
     * the new value, because apply() updates the in-memory copy before the disk write.
     */
    public static void setAudioSort(Context context, int value) {
            setSharedPreferenceInt(context, SHAREDPREF_FILE_NAME, AUDIO_SORT, value);
    }
    public static void setAudioRepeat(Context context, int value) {
        setSharedPreferenceInt(context,SHAREDPREF_FILE_NAME, AUDIO_REPEAT, value);
    }
    public static void setAudioCurrentIndex(Context context, int value) {
        setSharedPreferenceInt(context,SHAREDPREF_FILE_NAME, AUDIO_CURRENT_INDEX, value);
    }
    public static void setVideoSort(Context context, int value) {
        setSharedPreferenceInt(context,SHAREDPREF_FILE_NAME, VIDEO_SORT, value);
    }
    public static void setVideoRepeat(Context context, int value) {
        setSharedPreferenceInt(context,SHAREDPREF_FILE_NAME, VIDEO_REPEAT, value);
    }
    public static void setImageSort(Context context, int value) {
        setSharedPreferenceInt(context,SHAREDPREF_FILE_NAME, IMAGE_SORT, value);
    }
    public static void setImageSlideshow(Context context, int value) {
        setSharedPreferenceInt(context,SHAREDPREF_FILE_NAME, IMAGE_SLIDESHOW, value);
    }

    public static void setAudioRandom(Context context, boolean value) {
        setSharedPreferenceBoolean(context, SHAREDPREF_FILE_NAME, AUDIO_RANDOM, value);
    }
    public static void setPrivacyUnderstood(Context context, boolean value) {
        setSharedPreferenceBoolean(context, SHAREDPREF_FILE_NAME, PRIVACY_UNDERSTOOD, value);
    }
    public static void setAudioServiceStart(Context context, boolean value) {
        setSharedPreferenceBoolean(context, SHAREDPREF_FILE_NAME, AUDIO_SERVICE_START, value);
    }
    public static void setAudioServiceStop(Context context, boolean value) {
        setSharedPreferenceBoolean(context, SHAREDPREF_FILE_NAME, AUDIO_SERVICE_STOP, value);
    }
    public static void setVideoRandom(Context context, boolean value) {
        setSharedPreferenceBoolean(context, SHAREDPREF_FILE_NAME, VIDEO_RANDOM, value);
    }

    public static void setVideoRotate(Context context, int value) {
        setSharedPreferenceInt(context,SHAREDPREF_FILE_NAME, VIDEO_ROTATE, value);
    }
    public static void setImageRotate(Context context, boolean value) {
        setSharedPreferenceBoolean(context,SHAREDPREF_FILE_NAME, IMAGE_ROTATE, value);
    }
    public static void setImageInfo(Context context, boolean value) {
        setSharedPreferenceBoolean(context,SHAREDPREF_FILE_NAME, IMAGE_INFO, value);
    }



        /**
         * Replaces the whole stored playlist: the list is serialised to one JSON string under
         * AUDIO_PLAYLIST, so every call rewrites every entry. Gson writes a null list as the text
         * null, which getList then reads back as null.
         */
        public static void setList(Context context, ArrayList<AudioInfo> allList) {
            setSharedPreferenceList(context,SHAREDPREF_FILE_NAME, AUDIO_PLAYLIST, allList);
        }

        private static <T> void setSharedPreferenceList (Context context, String sharedPreferenceFileName,
                                                         String key, List<T> list) {
            Gson gson = new Gson();
            // The JSON holds AudioInfo's fields, so adding, removing or renaming them changes what
            // older stored playlists parse into.
            String json = gson.toJson(list);
            set(context, sharedPreferenceFileName, key, json);
        }

        /**
         * Writes a string to any named preference file. Its effect is the same as the
         * package-private string helper above, but it is public.
         */
        public static void set(Context context, String sharedPreferenceFileName, String key, String value) {
            try {
                SharedPreferences sp = context.getSharedPreferences(sharedPreferenceFileName, Context.MODE_PRIVATE);
                SharedPreferences.Editor spe = sp.edit();
                spe.putString(key, value);
                spe.apply();//preferences 객체에 신규 String을 상태 변수값으로 세팅후 저장

            }catch (Exception e){
                e.printStackTrace();
            }
        }

    /**
     * Reads the playlist back. With nothing stored, the default "" is parsed, and Gson returns
     * null for empty input rather than an empty list, so callers must check for null.
     */
    public static ArrayList<AudioInfo> getList(Context context) {
        return getSharedPreferenceList(context, SHAREDPREF_FILE_NAME,AUDIO_PLAYLIST);
    }

    private static  ArrayList<AudioInfo> getSharedPreferenceList(Context context, String sharedPreferneceFileName, String key) {
        Gson gson = new Gson();
        String json  = get(context, sharedPreferneceFileName, key, "");
        // The anonymous TypeToken subclass keeps the generic List<AudioInfo> type at runtime, so
        // Gson builds AudioInfo objects rather than maps. For a List type Gson creates an
        // ArrayList, and that is why the result fits the ArrayList return type. JSON that does not
        // parse makes Gson throw, and that exception is not caught here.
        return gson.fromJson(json, new TypeToken<List<AudioInfo>>(){}.getType());
    }
        /**
         * Returns the stored string, or defValue when the key is absent. If opening or reading the
         * file throws, it returns "", because out starts as "" and the catch only prints.
         */
        public static String get(Context context, String sharedPreferenceFileName, String key, String defValue) {
            String out = "";



            try {
                SharedPreferences sp = context.getSharedPreferences(sharedPreferenceFileName, Context.MODE_PRIVATE);
                out = sp.getString(key, defValue);
            }catch (Exception e) {
                e.printStackTrace();
            }

            return out;
        }
    }
