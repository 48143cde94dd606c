/*
 * Robolectric tests of the main screen: the menu list, the fragment each menu row puts into the
 * container, the title texts, filtering by album, the Select action item and the settings round
 * trip. Before each test, one song, one video and one picture are registered. Settings open from
 * menu row 6 as an activity started for a result. openSettings builds that activity from the
 * started intent, and returnResult hands its result code and intent back to the main screen.
 * ResultWatch records whether the settings screen was already finishing when it packed its result.
 */
package com.obvalor.amp2.amplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.obvalor.amp2.amplayer.ConstantNameValue.customConstants;
import com.obvalor.amp2.amplayer.SharedPreferences.SharedPreferenceUtil;
import com.obvalor.amp2.amplayer.fragment.AVgridFragment;
import com.obvalor.amp2.amplayer.fragment.AudioGridFragment;
import com.obvalor.amp2.amplayer.fragment.AudioListFragment;
import com.obvalor.amp2.amplayer.fragment.BrowseFragment;
import com.obvalor.amp2.amplayer.fragment.GalleryGridFragment;
import com.obvalor.amp2.amplayer.fragment.OpeningFragment;
import com.obvalor.amp2.amplayer.fragment.VideoGridFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        TestSupport.setUpMedia();
        TestSupport.song("Music/a.mp3", "Alpha", "Ann", "First");
        FakeMediaStore.addVideo(TestSupport.file("Movies/v.mp4"), "v.mp4", 4000);
        FakeMediaStore.addImage(TestSupport.file("DCIM/p.jpg"));
    }

    /** The README's start command runs this test: it prints the main screen. */
    @After
    public void tearDown() {
        TestSupport.tearDown();
    }

    @Test
    public void appStartsWithMenu() {
        AmpMainActivity activity = TestSupport.mainController().get();
        ListView menu = activity.findViewById(R.id.menuListScreen);
        // Seven rows: rows 0 to 5 swap the content fragment, and row 6 starts the settings screen.
        assertEquals(7, menu.getAdapter().getCount());
        assertTrue(content(activity) instanceof OpeningFragment);
        assertTrue(AmpMainActivity.isActivityAlive);
        System.out.println("Main screen: " + activity.getTitle());
        // Each menu item is printed to standard output after the screen title.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) System.out.println("  " + menu.getAdapter().getItem(i));
    }

    @Test
    public void eachMenuRowOpensItsScreen() {
        AmpMainActivity main = TestSupport.mainController().get();
        Class<?>[] screens = {AVgridFragment.class, AudioGridFragment.class, AudioListFragment.class,
                VideoGridFragment.class, GalleryGridFragment.class, BrowseFragment.class};
        // Each title matches the single item of each kind added in setUp; the folders row has
        // null, which skips the title check.
        String[] titles = {"1  Audios", "1 Audio found", "Audio found: 1", "1  Videos", "1  Pictures", null};
        for (int row = 0; row < screens.length; row++) {
            TestSupport.openMenuRow(main, row);
            assertEquals(screens[row], content(main).getClass());
            if (titles[row] != null) assertEquals(titles[row], main.getTitle().toString());
        }
        TestSupport.openMenuRow(main, 6);
        // Row 6 starts an activity for a result instead of replacing the fragment, so the intent
        // is read from the shadow.
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void songWithoutAlbumStaysListed() {
        // Song b has a null album; the list must still count all three songs, and filtering must
        // still work.
        TestSupport.song("Music/b.mp3", "Beta", "Bob", null);
        TestSupport.song("Music/c.mp3", "Gamma", "Ann", "Second");
        AmpMainActivity main = TestSupport.mainController().get();
        TestSupport.openMenuRow(main, 0);
        assertEquals("3  Audios", main.getTitle().toString());
        ((Spinner) main.findViewById(R.id.spinner1)).setSelection(2);       // Album
        // Idling lets the first spinner's selection callback fill the album spinner before it is
        // read.
        TestSupport.idle();
        Spinner albums = main.findViewById(R.id.spinner2);
        // The album is selected by its text rather than by a fixed index, because the entries'
        // order, including the null album, is not fixed here.
        for (int i = 0; i < albums.getCount(); i++)
            if ("Second".equals(albums.getItemAtPosition(i))) albums.setSelection(i);
        TestSupport.idle();
        // The expected title is the match count followed by the album name.
        assertEquals("1 Second", main.getTitle().toString());
        TestSupport.openMenuRow(main, 5);
        assertTrue(content(main) instanceof BrowseFragment);
    }

    @Test
    public void selectShowsOnlyOnTheFoldersScreen() {
        AmpMainActivity main = TestSupport.mainController().get();
        assertFalse("opening page", selectShown(main));
        // Rows 0 to 4 must hide Select; only row 5, the folders screen, shows it.
        for (int row = 0; row < 5; row++) {
            TestSupport.openMenuRow(main, row);
            assertFalse("row " + row, selectShown(main));
        }
        TestSupport.openMenuRow(main, 5);
        assertTrue(selectShown(main));
    }

    @Test
    public void settingsSavedWithSaveAreStored() {
        AmpMainActivity main = TestSupport.mainController().get();
        SettingsActivity settings = openSettings(main);
        ((CheckBox) settings.findViewById(R.id.check_audio_sort_desc)).performClick();
        ((CheckBox) settings.findViewById(R.id.check_image_slide_one)).performClick();
        settings.findViewById(R.id.buttonSave).performClick();
        returnResult(main, settings);

        // The stored values are expected to be audio sort 2 and slideshow 10, and the main
        // screen's sort order for index 1 must pick up the same 2 from the result.
        assertEquals(2, SharedPreferenceUtil.getAudioSort(main));
        assertEquals(10, SharedPreferenceUtil.getImageSlideshow(main));
        assertEquals(2, main.getSortOrder(1));
        // The next visit starts from the stored choices.
        SettingsActivity again = openSettings(main);
        assertTrue(((CheckBox) again.findViewById(R.id.check_audio_sort_desc)).isChecked());
        // Descending and no-sort are exclusive choices, so the no-sort box must be unchecked.
        assertFalse(((CheckBox) again.findViewById(R.id.check_audio_sort_no)).isChecked());
    }

    @Test
    public void rescanHandsEveryFileToTheScanner() throws InterruptedException {
        // The file is written but not registered with FakeMediaStore, so only a scan of storage
        // can report it.
        String song = TestSupport.file("Music/Rock/new.mp3");
        SettingsActivity settings = openSettings(TestSupport.mainController().get());
        settings.findViewById(R.id.imageButton_Rescan).performClick();
        // The rescan runs off the main thread, so the test polls up to 500 times at 10 ms (about 5
        // s) for the path to reach the scanner.
        for (int i = 0; i < 500 && !ShadowMediaScannerConnection.getSavedPaths().contains(song); i++) Thread.sleep(10);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(song));
    }

    @Test
    public void settingsBackAlsoReturnsTheChoices() {
        AmpMainActivity main = TestSupport.mainController().get();
        TestSupport.openMenuRow(main, 6);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<ResultWatch> controller = Robolectric.buildActivity(ResultWatch.class, intent);
        // The theme is set on the activity before setup() creates its views.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_DarkActionBar);
        ResultWatch settings = controller.setup().get();
        ((CheckBox) settings.findViewById(R.id.check_video_repeat_one)).performClick();
        // Back, rather than Save, must still pack the choices and finish with RESULT_OK.
        settings.onBackPressed();
        assertFalse("result set after the screen finished is lost on a device", settings.finishedBeforeResult);
        returnResult(main, settings);
        assertEquals(1, SharedPreferenceUtil.getVideoRepeat(main));
    }

    @Test
    public void settingsKeepTheChoicesAfterThePermissionScreen() {
        AmpMainActivity main = TestSupport.mainController().get();
        TestSupport.openMenuRow(main, 6);
        ActivityController<SettingsActivity> controller = TestSupport.follow(main,
                shadowOf(main).getNextStartedActivityForResult().intent, SettingsActivity.class);
        SettingsActivity settings = controller.get();
        ((CheckBox) settings.findViewById(R.id.check_audio_sort_desc)).performClick();
        // This button opens the system's app details screen; the following lifecycle calls
        // simulate leaving for it and coming back.
        settings.findViewById(R.id.imageButton_Settings).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        // A checkbox ticked before leaving must still be ticked after the screen restarts and
        // resumes.
        controller.pause().stop().restart().resume();
        assertTrue(((CheckBox) settings.findViewById(R.id.check_audio_sort_desc)).isChecked());
        settings.findViewById(R.id.buttonSave).performClick();
        returnResult(main, settings);
        assertEquals(2, SharedPreferenceUtil.getAudioSort(main));
    }

    /** Notes whether the screen had already finished when its result was packed. */
    public static class ResultWatch extends SettingsActivity {
        /**
         * The field is OR-accumulated, so one call made while finishing keeps it true even if
         * later calls are not finishing.
         */
        boolean finishedBeforeResult;

        @Override
        protected Bundle packBundleData(Bundle bundle) {
            finishedBeforeResult |= isFinishing();
            return super.packBundleData(bundle);
        }
    }

    private static SettingsActivity openSettings(AmpMainActivity main) {
        TestSupport.openMenuRow(main, 6);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static void returnResult(AmpMainActivity main, SettingsActivity settings) {
        // The result only counts if the screen has finished with RESULT_OK; the code and intent
        // are then delivered to the main screen, and idling lets it apply them.
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        shadowOf(main).receiveResult(new Intent(main, SettingsActivity.class), shadowOf(settings).getResultCode(),
                shadowOf(settings).getResultIntent());
        TestSupport.idle();
    }

    /** Whether the action bar's menu, rebuilt on the next frame, shows Select. */
    private static boolean selectShown(AmpMainActivity main) {
        // The clock is advanced 100 ms rather than just idled, so that the posted menu rebuild has
        // run before the item is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MenuItem item = ((Toolbar) main.findViewById(R.id.action_bar)).getMenu().findItem(R.id.menu_select);
        return item.isVisible();
    }

    private static Fragment content(AmpMainActivity main) {
        // The current content is whatever fragment occupies R.id.container.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
