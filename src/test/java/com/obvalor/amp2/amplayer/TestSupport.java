package com.obvalor.amp2.amplayer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: media in the stand-in store, files on the emulated storage, the
 * main screen, taps and the main looper.
 */
public class TestSupport {

    /**
     * Registers the media store stand-in, lets every data source play for 5 s, and has players
     * answer calls in a wrong state as a device does. Storage access is granted, as the user does
     * when first asked.
     */
    public static void setUpMedia() {
        AmpBaseActivity.isAudioScanCompleted = AmpBaseActivity.isVideoScanCompleted = AmpBaseActivity.isGalleryScanCompleted = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FakeMediaStore.register();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    /** Writes a small file under the emulated external storage and returns its path. */
    public static String file(String relativePath) {
        File f = new File(Environment.getExternalStorageDirectory(), relativePath);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(relativePath.getBytes());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return f.getPath();
    }

    public static String song(String relativePath, String title, String artist, String album) {
        String path = file(relativePath);
        FakeMediaStore.addAudio(path, title, artist, album, 5000);
        return path;
    }

    public static ActivityController<AmpMainActivity> mainController() {
        return track(Robolectric.buildActivity(AmpMainActivity.class).setup());
    }

    private static final List<ActivityController<?>> shown = new ArrayList<>();

    private static <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        shown.add(controller);
        return controller;
    }

    /**
     * Closes every screen a test opened: first those that finished, as the system does, then the
     * rest newest first, as the user does when quitting.
     */
    public static void tearDown() {
        for (ActivityController<?> controller : shown)
            if (controller.get().isFinishing()) close(controller);
        for (int i = shown.size() - 1; i >= 0; i--) close(shown.get(i));
        shown.clear();
        idle();
    }

    private static void close(ActivityController<?> controller) {
        if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    /** Taps a row of the main menu, as the user does, and lets the screen settle. */
    public static void openMenuRow(AmpMainActivity main, int row) {
        ListView menu = main.findViewById(R.id.menuListScreen);
        menu.performItemClick(menu.getChildAt(row), row, row);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a view out on a tall screen, so every row of a short list has its view. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
    }

    /** A finger tap on the adapter position of a RecyclerView. */
    public static void tap(RecyclerView rv, int position) {
        layout(rv);
        View child = rv.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + 1, y = child.getTop() + 1;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Opens the song at a position of the Music grid, from a new main screen. */
    public static ActivityController<AV_PlayScreenActivity> openFromMusicGrid(int position) {
        AmpMainActivity main = mainController().get();
        openMenuRow(main, 0);
        tap(main.findViewById(R.id.recyclerviewGrid), position);
        return follow(main, AV_PlayScreenActivity.class);
    }

    /** The broadcast the phone sends when the call state changes. */
    public static void phone(String state) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    /** Builds and shows the activity the given one started last. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        return follow(from, shadowOf(from).getNextStartedActivity(), type);
    }

    /** Builds and shows the activity of an intent that the given context started. */
    public static <T extends Activity> ActivityController<T> follow(Context from, Intent intent, Class<T> type) {
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected a start of " + type.getSimpleName() + ", got " + intent);
        ActivityController<T> controller = track(Robolectric.buildActivity(type, intent).setup());
        idle();
        return controller;
    }

    /** Backs out of the main screens a test opened, as the user does. */
    public static void leaveMainScreens() {
        for (ActivityController<?> controller : shown)
            if (controller.get() instanceof AmpMainActivity) close(controller);
    }
}
