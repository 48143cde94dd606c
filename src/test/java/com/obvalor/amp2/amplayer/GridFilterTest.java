/*
 * Robolectric tests of the keyword search, Show All and sort settings of the Music, Music Grid,
 * Music List, Videos and Pictures screens. They also cover a few taps, recycled art and cursor
 * closing. setUp stores three songs, three videos and three pictures in FakeMediaStore over real
 * files. Each test opens one screen by its menu row, works its spinners with pick or search, and
 * checks the activity title and the names the grid lays out. Every helper idles the main looper
 * after acting, so the title and grid are read once the screen has reacted.
 */
package com.obvalor.amp2.amplayer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvalor.amp2.amplayer.ConstantNameValue.AudioInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.GalleryInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.MediaInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.customConstants;
import com.obvalor.amp2.amplayer.SharedPreferences.SharedPreferenceUtil;
import com.obvalor.amp2.amplayer.Util.ExtendedDataHolder;
import com.obvalor.amp2.amplayer.Util.StringUtil;
import com.obvalor.amp2.amplayer.fragment.AVgridFragment;
import com.obvalor.amp2.amplayer.fragment.AudioPLayFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Filters, keyword search, Show All and sort order of the five media grids, reached from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class GridFilterTest {
    /**
     * Main menu row positions passed to TestSupport.openMenuRow.
     */
    static final int MUSIC = 0, MUSIC_GRID = 1, MUSIC_LIST = 2, VIDEOS = 3, PICTURES = 4;
    AmpMainActivity main;
    String a, b, c;

    @Before
    public void setUp() {
        TestSupport.setUpMedia();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The song paths are kept so tests can compare the player's data source and the lists
        // handed to the play screen.
        a = TestSupport.song("Music/a.mp3", "Alpha", "Ann", "First");
        b = TestSupport.song("Rock/b.mp3", "Beta", "Bob", "First");
        c = TestSupport.song("Music/c.mp3", "Gamma", "Ann", "Second");
        // Videos and pictures are added out of name order, so the expected lists show each
        // screen's own ordering.
        FakeMediaStore.addVideo(TestSupport.file("Movies/cat.mp4"), "Cat", 5000);
        FakeMediaStore.addVideo(TestSupport.file("Clips/dog.mp4"), "Dog", 5000);
        FakeMediaStore.addVideo(TestSupport.file("Movies/bird.mp4"), "Bird", 5000);
        FakeMediaStore.addImage(TestSupport.file("DCIM/Camera/p1.jpg"));
        FakeMediaStore.addImage(TestSupport.file("Pictures/shot.png"));
        FakeMediaStore.addImage(TestSupport.file("DCIM/Camera/p2.jpg"));
    }

    @After
    public void tearDown() {
        TestSupport.tearDown();
    }

    // Music (AVgridFragment): spinner1 0 Search, 1 Artist, 2 Album, 3 Folder, 4 Show All, 5.. keyword

    @Test
    public void musicArtistPickNarrows() {
        open(MUSIC);
        pick(R.id.spinner1, 1);
        pick(R.id.spinner2, "Ann");
        // The title gives the count and then the chosen artist.
        assertEquals("2 Ann", title());
        assertEquals(asList("a.mp3", "c.mp3"), shown(R.id.recyclerviewGrid));
    }

    @Test
    public void musicPicksUnderDescendingSortNarrow() {
        // Under the sort setting that musicSortOrderFromSettings shows lists c, b, a, picking an
        // artist or album must still narrow to the right song.
        SharedPreferenceUtil.setAudioSort(RuntimeEnvironment.getApplication(), 2);
        open(MUSIC);
        pick(R.id.spinner1, 1);
        pick(R.id.spinner2, "Bob");
        assertEquals("1 Bob", title());
        pick(R.id.spinner1, 2);
        pick(R.id.spinner2, "Second");
        assertEquals("1 Second", title());
    }

    @Test
    public void musicKeywordNarrows() {
        open(MUSIC);
        // "AMM" matches Gamma in any case, as the lower-case search in
        // musicShowAllBringsEveryItemBack also does.
        search(R.id.spinner1, 6, "AMM");
        assertEquals("1 of  'AMM'", title());
        assertEquals(asList("c.mp3"), shown(R.id.recyclerviewGrid));
    }

    @Test
    public void musicKeywordWithoutMatchSaysSo() {
        open(MUSIC);
        // A keyword with no match sets the title to "found: none".
        search(R.id.spinner1, 5, "zzz");
        assertEquals("found: none", title());
    }

    @Test
    public void musicFilterStaysAfterBackFromThePlayScreen() {
        ActivityController<AmpMainActivity> controller = TestSupport.mainController();
        main = controller.get();
        TestSupport.openMenuRow(main, MUSIC);
        pick(R.id.spinner1, 1);
        pick(R.id.spinner2, "Bob");
        // As on a device, setting a spinner to the position it holds fires no selection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            // Only b is shown, so tapping row 0 plays it.
            TestSupport.tap(main.findViewById(R.id.recyclerviewGrid), 0);
            ActivityController<AV_PlayScreenActivity> play = TestSupport.follow(main, AV_PlayScreenActivity.class);
            // The steps follow the order Android uses. Main pauses, saves state and stops while
            // the play screen covers it. After back on the play screen, main restarts and resumes,
            // and only then is the play screen stopped and destroyed.
            controller.pause().saveInstanceState(new Bundle()).stop();
            play.get().onBackPressed();
            play.pause();
            controller.restart().resume();
            play.stop().destroy();
            TestSupport.idle();
            assertEquals("1 Bob", title());
            assertEquals(asList("b.mp3"), shown(R.id.recyclerviewGrid));
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    @Test
    public void musicShowAllBringsEveryItemBack() {
        open(MUSIC);
        search(R.id.spinner1, 6, "amm");
        // Show All, at position 4, clears the earlier keyword and brings back all three songs.
        pick(R.id.spinner1, 4);
        assertEquals("3  Audios", title());
        assertEquals(asList("a.mp3", "b.mp3", "c.mp3"), shown(R.id.recyclerviewGrid));
    }

    @Test
    public void musicSortOrderFromSettings() {
        SharedPreferenceUtil.setAudioSort(RuntimeEnvironment.getApplication(), 2);
        open(MUSIC);
        assertEquals(asList("c.mp3", "b.mp3", "a.mp3"), shown(R.id.recyclerviewGrid));
    }

    @Test
    public void musicScreenInVideoModeShowsEachVideoOnce() {
        ActivityController<AmpMainActivity> controller = TestSupport.mainController();
        main = controller.get();
        TestSupport.openMenuRow(main, VIDEOS);
        Bundle args = new Bundle();
        args.putInt(MediaInfo.BROWSE_MODE, MediaInfo.MODE_VIDEO);
        showMusicScreen(args);
        // A pause and resume must not add the videos a second time, so the count stays at 3.
        controller.pause().resume();        // as when the user comes back from another app
        TestSupport.idle();
        assertEquals("3  Videos", title());
        assertEquals(asList("cat.mp4", "dog.mp4", "bird.mp4"), shown(R.id.recyclerviewGrid));
    }

    @Test
    public void musicScreenWithoutModeShowsAnEmptyGrid() {
        main = TestSupport.mainController().get();
        // Without arguments the fragment has no mode to load, and the grid stays empty.
        showMusicScreen(null);
        assertEquals(asList(), shown(R.id.recyclerviewGrid));
    }

    @Test
    public void nameSortPutsAPrefixFirst() {
        // The result is the input's indexes in sorted order: "a" (index 1) comes before "ab"
        // (index 0).
        assertEquals(asList("1", "0"), StringUtil.sortWithUpperCase(new ArrayList<>(asList("ab", "a"))));
    }

    // Music Grid (AudioGridFragment): spinnera1 as in Music, 8 "[ File   ]"

    @Test
    public void musicGridFirstFolderPickNarrows() {
        open(MUSIC_GRID);
        pick(R.id.spinnera1, 3);
        // The second entry of spinnera2 is the Music folder, as the title shows.
        pick(R.id.spinnera2, 1);
        assertEquals("2 Music", title());
        assertEquals(asList("Alpha", "Gamma"), shown(R.id.gridMedia));
    }

    @Test
    public void musicGridKeywordNarrows() {
        open(MUSIC_GRID);
        // "ROCK/" matches the folder part of Rock/b.mp3 in any case, so the file search covers the
        // whole path.
        search(R.id.spinnera1, 8, "ROCK/");
        assertEquals("1' ROCK/ ' : ", title());
        assertEquals(asList("Beta"), shown(R.id.gridMedia));
    }

    @Test
    public void musicGridKeywordWithoutMatchSaysSo() {
        open(MUSIC_GRID);
        search(R.id.spinnera1, 7, "zzz");
        assertEquals("found: none", title());
        // A failed search changes only the title; the grid keeps all three songs.
        assertEquals("the grid keeps its songs", asList("Alpha", "Beta", "Gamma"), shown(R.id.gridMedia));
    }

    @Test
    public void musicGridWithoutStoragePermissionAsksForIt() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With refused set, the store query throws, so the screen finds no audio and asks for
        // storage access.
        FakeMediaStore.refused = true;
        open(MUSIC_GRID);
        assertEquals("Audio not found", title());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void musicGridShowAllBringsEveryItemBack() {
        open(MUSIC_GRID);
        search(R.id.spinnera1, 8, "rock/");
        pick(R.id.spinnera1, 4);
        assertEquals("3 found", title());
        assertEquals(asList("Alpha", "Beta", "Gamma"), shown(R.id.gridMedia));
    }

    @Test
    public void musicGridCellTapDoesNotThrow() {
        // A fourth song gives a position 3 that exists among songs but not among the three videos.
        TestSupport.song("Pop/d.mp3", "Delta", "Dan", "Third");     // more songs than videos
        open(MUSIC_GRID);
        GridView grid = main.findViewById(R.id.gridMedia);
        // as AbsListView's tap does: the item click carries the adapter's id of the cell
        grid.performItemClick(cell(R.id.gridMedia, 3), 3, grid.getItemIdAtPosition(3));
    }

    @Test
    public void musicGridImageTapPlaysTappedSongFromIntentList() {
        // The holder carries a stale list of c then a. Cell 1 in the grid is Beta, so playing b
        // shows the grid's own songs are used.
        ExtendedDataHolder.getInstance().putExtra(customConstants.ITEM_LIST, new ArrayList<>(asList(audio(c), audio(a))));
        open(MUSIC_GRID);
        cell(R.id.gridMedia, 1).findViewById(R.id.imageViewIcon).performClick();
        assertPlays(b);
    }

    @Test
    public void musicGridRecycledCellShowsItsCachedArt() {
        String e = TestSupport.song("Jazz/e.mp3", "Epsilon", "Eve", "Fifth");
        List<Runnable> loads = new ArrayList<>();
        // Tasks go into loads instead of running, so Alpha's art is still pending when its cell is
        // reused.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);     // art loads wait until run below
        open(MUSIC_GRID);
        GridView grid = main.findViewById(R.id.gridMedia);
        View recycled = grid.getAdapter().getView(0, null, grid);
        Bitmap art = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // Epsilon's art is cached before its rebind, so the rebind shows it at once.
        AmpMainActivity.memCache.addBitmapToMemoryCache(e, art);
        try {
            // as the grid does on a scroll: Alpha's cell, its art still loading, is bound to Epsilon
            grid.getAdapter().getView(3, recycled, grid);
            // The list is copied because running a load can queue more. The stale Alpha load must
            // not replace Epsilon's cached art.
            for (Runnable load : new ArrayList<>(loads)) load.run();
            TestSupport.idle();
            ImageView icon = recycled.findViewById(R.id.imageViewIcon);
            assertSame(art, ((BitmapDrawable) icon.getDrawable()).getBitmap());
        } finally {
            // memCache is static and lives on into later tests, so it is emptied even when the
            // assertion fails.
            AmpMainActivity.memCache.clearMemoryCache();
        }
    }

    // Music List (AudioListFragment): spinnera1 as in Music, 7 "[ Album  ]"

    @Test
    public void musicListFirstFolderPickNarrows() {
        open(MUSIC_LIST);
        pick(R.id.spinnera1, 3);
        pick(R.id.spinnera2, 1);
        // This screen's title puts the folder first and the count after it.
        assertEquals("Music : 2", title());
        assertEquals(asList("Alpha", "Gamma"), shown(R.id.recyclerviewLine));
    }

    @Test
    public void musicListKeywordNarrows() {
        open(MUSIC_LIST);
        // Category 7 searches albums: "sec" matches the album Second.
        search(R.id.spinnera1, 7, "sec");
        assertEquals("' sec ' : 1", title());
        assertEquals(asList("Gamma"), shown(R.id.recyclerviewLine));
    }

    @Test
    public void musicListKeywordWithoutMatchSaysSo() {
        open(MUSIC_LIST);
        search(R.id.spinnera1, 7, "zzz");
        assertEquals("found: none", title());
    }

    @Test
    public void musicListShowAllBringsEveryItemBack() {
        open(MUSIC_LIST);
        search(R.id.spinnera1, 7, "sec");
        pick(R.id.spinnera1, 4);
        assertEquals("found: 3", title());
        assertEquals(asList("Alpha", "Beta", "Gamma"), shown(R.id.recyclerviewLine));
    }

    @Test
    public void musicListRowTapPlaysThatRowWithItsList() {
        open(MUSIC_LIST);
        pick(R.id.spinnera1, 1);
        pick(R.id.spinnera2, "Ann");
        // With Ann's two songs shown, row 1 is c. The intent carries the filtered list a, c in its
        // extras.
        TestSupport.tap(main.findViewById(R.id.recyclerviewLine), 1);
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals(asList(a, c), paths(intent.getParcelableArrayListExtra(customConstants.ITEM_LIST)));
        assertPlays(c);
    }

    // Videos (VideoGridFragment): spinnerv1 0 Search, 1 Folder, 2 "[ File  Name  ]", 3 "[ Video title ]", 4 Show All

    @Test
    public void videoFolderPickNarrows() {
        open(VIDEOS);
        pick(R.id.spinnerv1, 1);
        pick(R.id.spinnerv2, "Movies");
        // Only Cat and Bird are in Movies, kept in the order they were added.
        assertEquals("2 in Movies", title());
        assertEquals(asList("Cat", "Bird"), shown(R.id.gridMedia));
    }

    @Test
    public void videoKeywordNarrows() {
        open(VIDEOS);
        // Category 3 searches video titles: "DO" matches Dog in any case.
        search(R.id.spinnerv1, 3, "DO");
        assertEquals("1 of  'DO'", title());
        assertEquals(asList("Dog"), shown(R.id.gridMedia));
    }

    @Test
    public void videoKeywordWithoutMatchSaysSo() {
        open(VIDEOS);
        search(R.id.spinnerv1, 2, "zzz");
        // Here a failed search shows a toast, not a title, and the grid keeps its videos.
        assertEquals("Match Not Found", ShadowToast.getTextOfLatestToast());
        assertEquals("the grid keeps its videos", asList("Cat", "Dog", "Bird"), shown(R.id.gridMedia));
    }

    @Test
    public void videoShowAllBringsEveryItemBack() {
        open(VIDEOS);
        search(R.id.spinnerv1, 3, "do");
        pick(R.id.spinnerv1, 4);
        assertEquals("3  Videos", title());
        assertEquals(asList("Cat", "Dog", "Bird"), shown(R.id.gridMedia));
    }

    @Test
    public void videoSortOrderFromSettings() {
        SharedPreferenceUtil.setVideoSort(RuntimeEnvironment.getApplication(), 2);
        // The descending name sort must put Cat2 before Cat, the title it begins with: Dog, Cat2,
        // Cat, Bird.
        FakeMediaStore.addVideo(TestSupport.file("Movies/cat2.mp4"), "Cat2", 5000);     // a title that begins with another
        open(VIDEOS);
        assertEquals(asList("Dog", "Cat2", "Cat", "Bird"), shown(R.id.gridMedia));
    }

    // Pictures (GalleryGridFragment): spinnerg1 0 Search, 1 Folder, 2 "[ File   ]", 3 Show All

    @Test
    public void pictureFolderPickNarrows() {
        open(PICTURES);
        pick(R.id.spinnerg1, 1);
        pick(R.id.spinnerg2, "Camera");
        // Camera is the folder under DCIM that holds p1 and p2.
        assertEquals("2  in Camera", title());
        assertEquals(asList("p2.jpg", "p1.jpg"), shown(R.id.gridGallery));
    }

    @Test
    public void pictureKeywordNarrows() {
        open(PICTURES);
        // The dot matches as a plain character, so "HOT.P" finds only shot.png.
        search(R.id.spinnerg1, 2, "HOT.P");
        assertEquals("1  of  'HOT.P'", title());
        assertEquals(asList("shot.png"), shown(R.id.gridGallery));
    }

    @Test
    public void pictureKeywordWithoutMatchSaysSo() {
        open(PICTURES);
        search(R.id.spinnerg1, 2, "zzz");
        assertEquals("No image found", title());
        assertEquals("the grid keeps its pictures", asList("p1.jpg", "shot.png", "p2.jpg"), shown(R.id.gridGallery));
    }

    @Test
    public void pictureShowAllBringsEveryItemBack() {
        open(PICTURES);
        search(R.id.spinnerg1, 2, "hot.p");
        pick(R.id.spinnerg1, 3);
        assertEquals("3  Pictures", title());
        // After Show All the pictures come back as shot, p2, p1, which differs from the opening
        // order p1, shot, p2.
        assertEquals(asList("shot.png", "p2.jpg", "p1.jpg"), shown(R.id.gridGallery));
    }

    @Test
    public void pictureSortOrderFromSettings() {
        // With setting 1 the pictures list by file name ascending.
        SharedPreferenceUtil.setImageSort(RuntimeEnvironment.getApplication(), 1);
        open(PICTURES);
        assertEquals(asList("p1.jpg", "p2.jpg", "shot.png"), shown(R.id.gridGallery));
    }

    @Test
    public void picturesLeaveNoCursorOpen() {
        // CursorWatch takes the "media" authority and shares FakeMediaStore's static tables, so
        // setUp's pictures are still returned. handedOut is static and is cleared first.
        Robolectric.setupContentProvider(CursorWatch.class, "media");
        CursorWatch.handedOut.clear();
        open(PICTURES);
        // A non-empty list shows the screen really queried, and every cursor it received must be
        // closed.
        assertFalse(CursorWatch.handedOut.isEmpty());
        for (Cursor cursor : CursorWatch.handedOut) assertTrue(cursor.isClosed());
    }

    // helpers

    void open(int row) {
        main = TestSupport.mainController().get();
        TestSupport.openMenuRow(main, row);
    }

    String title() {
        return main.getTitle().toString();
    }

    void pick(int spinnerId, int position) {
        ((Spinner) main.findViewById(spinnerId)).setSelection(position);
        TestSupport.idle();
    }

    /** Picks the entry shown as label (entries may carry leading spaces). */
    void pick(int spinnerId, String label) {
        Spinner spinner = main.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).toString().trim().equals(label)) pick(spinnerId, i);
    }

    /** Picks a keyword category, types the keyword into its dialog and presses OK. */
    void search(int categoryId, int position, String keyword) {
        pick(categoryId, position);
        // Picking a keyword category opens a dialog with a text field; the newest dialog is taken
        // to be that one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(keyword);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    View cell(int gridId, int position) {
        ViewGroup grid = main.findViewById(gridId);
        // Laying out the grid creates its children; getChildAt returns null past the last one,
        // which ends the loop in shown().
        TestSupport.layout(grid);
        return grid.getChildAt(position);
    }

    /** The names the laid-out cells show; picture cells show only an image, so their file name. */
    List<String> shown(int gridId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; cell(gridId, i) != null; i++) {
            TextView name = cell(gridId, i).findViewById(R.id.textViewName);
            // Picture cells have no name view, so the name comes from the path of the picture at
            // that position.
            names.add(name != null ? name.getText().toString() : new File(((GalleryInfo)
                    ((AdapterView<?>) main.findViewById(gridId)).getItemAtPosition(i)).getPath()).getName());
        }
        return names;
    }

    void assertPlays(String path) {
        TestSupport.follow(main, AV_PlayScreenActivity.class);
        // Follows the started play screen and checks which file the shared player was given.
        assertEquals(DataSource.toDataSource(path), shadowOf(AudioPLayFragment.getMediaPlayer()).getDataSource());
    }

    /** Shows the Music screen's fragment with the given arguments in the main screen's content area. */
    void showMusicScreen(Bundle args) {
        Fragment screen = new AVgridFragment();
        screen.setArguments(args);
        // The fragment replaces whatever the content area holds, and the idle lets the commit and
        // the fragment's loading finish.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, screen).commit();
        TestSupport.idle();
    }

    /** The media store stand-in, keeping each cursor it hands out. */
    public static class CursorWatch extends FakeMediaStore {
        static final List<Cursor> handedOut = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            // Each cursor is kept as returned, so the test can later check that the caller closed
            // it.
            handedOut.add(cursor);
            return cursor;
        }
    }

    static AudioInfo audio(String path) {
        // Only the path matters to these tests; the other fields are fixed values.
        return new AudioInfo("t", "ar", path, null, "al", 2000, 5000);
    }

    static List<String> paths(List<AudioInfo> list) {
        List<String> out = new ArrayList<>();
        // Reduces song items to their paths so lists can be compared with the stored file paths.
        for (AudioInfo i : list) out.add(i.getMusicPathName());
        return out;
    }
}
