/*
 * Collects the app's shared constants: intent action names for the foreground service and
 * notification buttons, wake lock tags, keys for bundles or saved settings, and request codes.
 * Most fields are non-final statics, so any code can reassign them at run time. A key only works
 * when the writing and reading code use the same field. Changing a key's string value means stored
 * values can no longer be found under the old one.
 */
package com.obvalor.amp2.amplayer.ConstantNameValue;

public class customConstants
{
    /**
     * Each action string begins with the app's package name, which keeps it distinct from other
     * apps' action names in the shared intent system.
     */
    public static String START_FOREGROUND_ACTION = "com.obvalor.amp2.amplayer.startforeground";
    public static String STOP_FOREGROUND_ACTION = "com.obvalor.amp2.amplayer.stopforeground";
    /**
     * When the same id is passed to the notification manager again, it updates the existing
     * notification instead of adding a second one.
     */
    public static int NOTIFICATION_ID = 9;
    public static String NOTIFICATION_ACTION = "com.obvalor.amp2.amplayer.Action";
    public static String NOTIFICATION_SCREEN = "com.obvalor.amp2.amplayer.MusicPlayScreen";
    public static String NOTIFICATION_PLAY_PAUSE = "com.obvalor.amp2.amplayer.PlayPause";
    public static String NOTIFICATION_PREV = "com.obvalor.amp2.amplayer.PreviousSong";
    public static String NOTIFICATION_NEXT = "com.obvalor.amp2.amplayer.NextSong";
    public static String NOTIFICATION_CLOSE = "com.obvalor.amp2.amplayer.CloseService";
    public static String NOTIFICATION_ALBUM_ART = "com.obvalor.amp2.amplayer.AlbumArt";

    public static String START_MUSIC_SERVICE = "com.obvalor.amp2.amplayer.AudioPlayService";

    public static String MUSIC_WAKELOCK = "MusicServiceWakelock";
    public static String GALLERY_SLIDESHOW_WAKELOCK = "SlideshowWakelock";

    /**
     * These keys are plain strings, matched exactly, so a key read with different case or spelling
     * finds nothing.
     */
    public static String CURRENT_INDEX = "CurrentIndex";
    public static String PLAY_POSITION = "PlayPosition";
    public static String CATEGORY_INDEX = "CategoryIndex";
    public static String SCROLL_INDEX = "ScrollIndex";
    public static String SELECT_INDEX = "SelectIndex";
    public static String ITEM_LIST = "ItemList";
    public static String MEDIA_TYPE = "MediaType";
    public static String VIDEO_ROTATE = "videoRotate";
    public static String IMAGE_ROTATE = "imageRotate";
    public static String AUDIO_SERVICE_START = "audioServiceStart";
    public static String AUDIO_SERVICE_STOP = "audioServiceStop";
    public static String AUDIO_REPEAT = "audioRepeat";
    public static String VIDEO_REPEAT = "videoRepeat";
    public static String AUDIO_RANDOM = "audioRandom";
    public static String VIDEO_RANDOM = "videoRandom";
    public static String AUDIO_SORT = "audioSort";
    public static String VIDEO_SORT = "videoSort";
    public static String IMAGE_SLIDESHOW = "imageSlideShow";
    public static String IMAGE_SORT = "imageSort";
    public static String IMAGE_INFO = "imageInfo";
    public static String CLICKED_INDEX = "ClickedIndex";

    /**
     * Each media type has its own group of keys, so the audio, video and gallery screens can store
     * their own search word, scroll index and spinner choices without overwriting each other's.
     */
    public static String AudioKeyword = "AUDIO_SEARCH_KEYWORDE";
    public static String AudioScrollIndex = "AUDIO_SCROLL_INDEX";
    public static String AudioSpinner1 = "AUDIO_SPINNER_INDEX_1";
    public static String AudioSpinner2 = "AUDIO_SPINNER_INDEX_2";
    public static String AudioPlayPosition = "AUDIO_PLAY_POSITION";

    public static String VideoKeyword = "VIDEO_SEARCH_KEYWORD";
    public static String VideoScrollIndex = "VIDEO_SCROLL_INDEX";
    public static String VideoSpinner1 = "VIDEO_SPINNER_INDEX_1";
    public static String VideoSpinner2 = "VIDEO_SPINNER_INDEX_2";
    public static String VideoPlayPosition = "VIDEO_PLAY_POSITION";

    public static String GalleryKeyword = "GALLERY_SEARCH_KEYWORD";
    public static String GalleryScrollIndex = "GALLERY_SCROLL_INDEX";
    public static String GallerySpinner1 = "GALLERY_SPINNER_INDEX_1";
    public static String GallerySpinner2 = "GALLERY_SPINNER_INDEX_2";

    /**
     * MENU_SERVICE and DEBUG_MESSAGE are mutable flags shared across the whole process.
     * MENU_SERVICE starts as false, the default for a static boolean.
     */
    public static boolean MENU_SERVICE;

    /**
     * These request codes are final and distinct (501, 1, 2, 10), so a result callback that
     * switches on the code can tell each request apart.
     */
    public static final int SETTINGS_ACTIVITY_ID = 501;

    public static final int STORAGE_REQUEST_PERMISSION_ID = 1;
    public static final int READ_PHONE_STATE_PERMISSION_ID = 2;

    public static final int MULTIPLE_PERMISSION_ID = 10;

    public static boolean DEBUG_MESSAGE = false;
}
