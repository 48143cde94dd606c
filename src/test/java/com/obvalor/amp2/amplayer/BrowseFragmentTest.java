/*
 * Robolectric tests of the file browser opened from the main menu's sixth row. They cover listing
 * order, moving between folders, playing a song or opening a picture from a folder, and the select
 * menu's delete, copy, move, paste and rename actions on real files under external storage. Each
 * test creates files through TestSupport, calls open(), then drives the screen with click, menu,
 * tickAndChoose and confirm. Each of those helpers idles the main looper, so the screen has
 * settled before the next step. Results are read through names(), which lists the visible rows'
 * name text in adapter order.
 */
package com.obvalor.amp2.amplayer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalor.amp2.amplayer.ConstantNameValue.AudioInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.ListData;
import com.obvalor.amp2.amplayer.ConstantNameValue.customConstants;
import com.obvalor.amp2.amplayer.DataBindAdapter.AdapterBrowseRecyclerview;
import com.obvalor.amp2.amplayer.Util.ExtendedDataHolder;
import com.obvalor.amp2.amplayer.Util.FileUtil;
import com.obvalor.amp2.amplayer.fragment.AudioPLayFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseFragmentTest {
    /**
     * The activity under test. It is set by open() or directly by a test, and every helper reads
     * it, so no helper can run before it is set.
     */
    AmpMainActivity main;

    @Before
    public void setUp() {
        TestSupport.setUpMedia();
    }

    @After
    public void tearDown() {
        TestSupport.tearDown();
    }

    @Test
    public void foldersRowListsStorageRootFoldersFirst() {
        // The files are created out of name order, so the expected list shows that the browser
        // sorts for itself. Folders b and c come before the files a.txt and d.txt, each group in
        // name order, and the storage root has no ".." row.
        TestSupport.file("d.txt");
        TestSupport.file("c/x.txt");
        TestSupport.file("a.txt");
        TestSupport.file("b/y.txt");
        open();
        assertEquals(Arrays.asList("b", "c", "a.txt", "d.txt"), names());
    }

    /** A sandbox of its own (the package named is only its key), so the app starts as a new process. */
    @Test
    @Config(instrumentedPackages = "com.obvalor.amp2.amplayer.newprocess")
    public void firstVisitWithoutStoragePermissionAsksForIt() {
        // With the permission denied in a fresh process, opening the browser must ask for it; the
        // assertion reads the first permission of the last request made.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void tapOnFolderOpensIt() {
        TestSupport.file("b/y.txt");
        TestSupport.file("b/x.txt");
        TestSupport.file("a.txt");
        open();
        click("b");
        // Inside a subfolder the first row is ".." and the folder's files follow in name order,
        // whatever order they were created in.
        assertEquals(Arrays.asList("..", "x.txt", "y.txt"), names());
    }

    @Test
    public void parentRowGoesBackUp() {
        TestSupport.file("b/y.txt");
        TestSupport.file("a.txt");
        open();
        click("b");
        click("..");
        // Going up returns the root listing, which again has no ".." row.
        assertEquals(Arrays.asList("b", "a.txt"), names());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tapOnSongPlaysItWithTheFolderSongs() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        String a = TestSupport.song("Music/a.mp3", "Alpha", "Ann", "First");
        String b = TestSupport.song("Music/b.mp3", "Beta", "Bob", "First");
        // The text file sits in the same folder but is not a song. The list handed on holds only a
        // and b, and b's index is 1. Its row position is 2: "..", a.mp3, b.mp3, notes.txt.
        TestSupport.file("Music/notes.txt");
        open();
        click("Music");
        click("b.mp3");
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals(1, intent.getIntExtra(customConstants.MEDIA_TYPE, 0));
        assertEquals(1, intent.getIntExtra(customConstants.CLICKED_INDEX, -1));
        List<String> songs = new ArrayList<>();
        // The song list travels through ExtendedDataHolder, not through the intent's extras.
        for (AudioInfo ai : (List<AudioInfo>) ExtendedDataHolder.getInstance().getExtra(customConstants.ITEM_LIST))
            songs.add(ai.getMusicPathName());
        assertEquals(Arrays.asList(a, b), songs);
        TestSupport.follow(main, AV_PlayScreenActivity.class);
        MediaPlayer mp = AudioPLayFragment.getMediaPlayer();
        // The player's data source is b, so the index sent with the list picks the tapped song
        // within it.
        assertEquals(DataSource.toDataSource(b), shadowOf(mp).getDataSource());
        assertTrue(mp.isPlaying());
    }

    @Test
    public void tapOnImageOpensViewerAtIt() {
        String p1 = TestSupport.file("Pictures/p1.jpg");
        String p2 = TestSupport.file("Pictures/p2.jpg");
        FakeMediaStore.addImage(p1);
        FakeMediaStore.addImage(p2);
        open();
        click("Pictures");
        click("p2.jpg");
        // getNextStartedActivity consumes the recorded intent, unlike the peek used for songs.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ivPagerScreenActivity.class.getName(), intent.getComponent().getClassName());
        // Position 1 is p2's place among the folder's two pictures, and the full path list goes
        // through ExtendedDataHolder under "paths".
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals(Arrays.asList(p1, p2), ExtendedDataHolder.getInstance().getExtra("paths"));
    }

    @Test
    public void deleteRemovesTickedFile() {
        String a = TestSupport.file("a.txt");
        TestSupport.file("b.txt");
        open();
        tickAndChoose("a.txt", FileUtil.FILE_DELETE);
        // Deleting asks first; the file is gone only after the dialog's positive button is
        // pressed.
        confirm();
        assertFalse(new File(a).exists());
        assertEquals(Arrays.asList("b.txt"), names());
    }

    @Test
    public void copyThenPasteInAnotherFolder() {
        String a = TestSupport.file("a.txt");
        new File(Environment.getExternalStorageDirectory(), "Dest").mkdirs();
        open();
        tickAndChoose("a.txt", FileUtil.FILE_COPY);
        click("Dest");
        // Menu item 5, chosen while Dest is open, puts the ticked file there. The source stays
        // because this was a copy.
        menu(5);
        assertTrue(new File(a).exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Dest/a.txt").exists());
        // Dest now lists its ".." row and the pasted file.
        assertEquals(Arrays.asList("..", "a.txt"), names());
    }

    @Test
    public void moveThenPasteInAnotherFolder() {
        String a = TestSupport.file("a.txt");
        new File(Environment.getExternalStorageDirectory(), "Dest").mkdirs();
        open();
        tickAndChoose("a.txt", FileUtil.FILE_MOVE);
        click("Dest");
        menu(5);
        // A move removes the source once the file lands in Dest.
        assertFalse(new File(a).exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Dest/a.txt").exists());
        assertEquals(Arrays.asList("..", "a.txt"), names());
    }

    @Test
    public void pasteInTheFilesOwnFolderLeavesThem() {
        String a = TestSupport.file("a.txt");
        String b = TestSupport.file("b.txt");
        open();
        tickAndChoose("a.txt", FileUtil.FILE_COPY);
        menu(5);
        // Pasting into the folder the file already sits in must leave its length as created; a
        // copy or move onto itself that emptied the file would fail here.
        assertEquals("a.txt".length(), new File(a).length());
        tickAndChoose("b.txt", FileUtil.FILE_MOVE);
        menu(5);
        assertEquals("b.txt".length(), new File(b).length());
        assertEquals(Arrays.asList("a.txt", "b.txt"), names());
    }

    @Test
    public void tapOnAFileTheStoreDoesNotKnowSaysSo() {
        TestSupport.song("Podcasts/ep1.mp3", "Ep 1", "Pod", "Cast");
        TestSupport.song("Mixtape/zz-outro.mp3", "Outro", "Mix", "Tape");
        TestSupport.file("Mixtape/ep1.mp3");        // a copy the media store has not scanned yet
        open();
        click("Mixtape");
        // The store knows a file of the same name in Podcasts and another song in this folder, but
        // not this path. Matching on name alone, or on folder alone, would start the player
        // instead of showing the toast.
        click("ep1.mp3");
        assertEquals("Media Not Found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void renameGivesTickedFileTheTypedName() {
        String a = TestSupport.file("a.txt");
        open();
        tickAndChoose("a.txt", FileUtil.FILE_RENAME);
        // The rename action shows a dialog with a text field; the new name is typed there before
        // confirming.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText("z.txt");
        confirm();
        assertFalse(new File(a).exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "z.txt").exists());
        assertEquals(Arrays.asList("z.txt"), names());
    }

    @Test
    public void imageRowShowsTheCachedThumbnail() {
        String p = TestSupport.file("p.jpg");
        FakeMediaStore.addImage(p);
        // The activity is built before the browser opens so the shared memory cache can be filled
        // first.
        main = TestSupport.mainController().get();
        Bitmap thumb = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        AmpBaseActivity.memCache.addBitmapToMemoryCache(p, thumb);
        TestSupport.openMenuRow(main, 5);
        ImageView icon = row("p.jpg").findViewById(R.id.imageViewIcon);
        // assertSame demands the very bitmap put in the cache, not a reloaded copy.
        assertSame(thumb, ((BitmapDrawable) icon.getDrawable()).getBitmap());
    }

    @Test
    public void recycledRowHiddenForUnknownMediaShowsAgain() {
        // open() gives main a browser fragment whose RecyclerView list() can use as the parent for
        // a new holder.
        open();
        AdapterBrowseRecyclerview adapter = adapter(0, "", new ListData(1, "unknown.mp3", 1), new ListData(0, "Music", 0));
        AdapterBrowseRecyclerview.BrowseViewHolder holder = adapter.onCreateViewHolder(list(), 0);
        // Row 0 is a song the store does not know, so binding it hides the whole row.
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.getVisibility());
        // The same holder bound to a folder row must be made visible again, or a recycled holder
        // would stay hidden.
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.getVisibility());
    }

    /** The audio mode's size column: a row past the end of the shared audio list shows its own size. */
    @Test
    public void audioModeRowShowsItsOwnSize() {
        TestSupport.song("Music/a.mp3", "Alpha", "Ann", "First");
        open();
        AdapterBrowseRecyclerview adapter = adapter(1, "Music/", new ListData(1, "a.mp3", 9), new ListData(4, "notes.txt", 2048));
        // Row 0 is bound first, as the screen would. Row 1 then lies past the end of the one-song
        // audio list, and its own 2048 bytes show as "2 KB".
        adapter.onBindViewHolder(adapter.onCreateViewHolder(list(), 0), 0);
        AdapterBrowseRecyclerview.BrowseViewHolder holder = adapter.onCreateViewHolder(list(), 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("2 KB", ((TextView) holder.itemView.findViewById(R.id.textViewSize)).getText().toString());
    }

    @Test
    public void copyOrMoveThatCannotWriteKeepsTheFileAndSaysSo() {
        String a = TestSupport.file("a.txt");
        // A folder named a.txt inside Dest blocks the write, so both copy and move must fail
        // there.
        new File(Environment.getExternalStorageDirectory(), "Dest/a.txt").mkdirs();   // a folder holds the name
        open();
        tickAndChoose("a.txt", FileUtil.FILE_COPY);
        click("Dest");
        menu(5);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Not copied"));
        // Back at the root, the same file is ticked again for the move attempt.
        click("..");
        tickAndChoose("a.txt", FileUtil.FILE_MOVE);
        click("Dest");
        menu(5);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Not moved"));
        // After both failures the source still has its created length.
        assertEquals("a.txt".length(), new File(a).length());
    }

    // ---- helpers ----

    private void open() {
        // Row 5 of the main menu is the one that opens the browser.
        main = TestSupport.mainController().get();
        TestSupport.openMenuRow(main, 5);
    }

    /** An adapter of the given rows in a folder below the storage root, as the browser builds it. */
    private AdapterBrowseRecyclerview adapter(int mode, String folder, ListData... rows) {
        // The bundle carries the keys the browser fills. The path is the storage root plus "/"
        // plus folder, so "" gives the root with a trailing slash and "Music/" gives the Music
        // folder.
        Bundle bundle = new Bundle();
        bundle.putString("CURRENT_PATH", Environment.getExternalStorageDirectory() + "/" + folder);
        bundle.putInt("BROWSE_MODE", mode);
        bundle.putParcelableArrayList("LIST_DATA", new ArrayList<>(Arrays.asList(rows)));
        return new AdapterBrowseRecyclerview(main, bundle);
    }

    private RecyclerView list() {
        // The fragment in the container has the RecyclerView as its root view. Laying it out
        // creates the holders that rows() looks up.
        RecyclerView rv = (RecyclerView) main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        TestSupport.layout(rv);
        return rv;
    }

    /** The rows shown, in order; hidden rows are left out. */
    private List<View> rows() {
        RecyclerView rv = list();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Every adapter position must have a laid-out holder, so the lists these tests build
            // stay short enough to fit.
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            if (row.getVisibility() == View.VISIBLE) rows.add(row);
        }
        return rows;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (View row : rows()) names.add(((TextView) row.findViewById(R.id.textViewName)).getText().toString());
        return names;
    }

    private View row(String name) {
        List<View> rows = rows();
        // rows() and names() both go through the visible rows, so an index in one points at the
        // same row in the other.
        int i = names().indexOf(name);
        if (i < 0) throw new AssertionError("no row " + name + " in " + names());
        return rows.get(i);
    }

    private void click(String name) {
        row(name).performClick();
        TestSupport.idle();
    }

    private void menu(int id) {
        // Clicks the options menu item with this id on the activity.
        shadowOf(main).clickMenuItem(id);
        TestSupport.idle();
    }

    /** Select, tick the named row, then pick the menu item. */
    private void tickAndChoose(String name, int id) {
        // Select mode shows the check boxes. The visibility check catches a select that did not
        // take effect before the tick.
        menu(R.id.menu_select);
        View box = row(name).findViewById(R.id.checkbox_select);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
        TestSupport.idle();
        menu(id);
    }

    private void confirm() {
        // Presses OK on the newest dialog, then idles so the file action and the refreshed list
        // are done.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }
}
