/*
 * Lists the device's audio files whose path contains "MP3" or "mp3" in a grid and lets the user
 * narrow them by artist, album, folder or keyword through two spinners. getAudioList queries the
 * media store once per view creation and fills the static AudioItems list. It also writes the play
 * list (positions in AudioItems) and its count into AmpBaseActivity static fields. Choosing a
 * category in the first spinner fills the second with distinct values or opens a keyword dialog.
 * Both choices end in ReDefinePlayList, which rewrites those static fields and installs a new
 * AdapterMediaGrid. Scroll state is published through flingingMediaGrid, and the adapter is
 * notified when scrolling stops.
 */
package com.obvalor.amp2.amplayer.fragment;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.obvalor.amp2.amplayer.AmpBaseActivity;
import com.obvalor.amp2.amplayer.ConstantNameValue.AudioInfo;
import com.obvalor.amp2.amplayer.DataBindAdapter.AdapterMediaGrid;
import com.obvalor.amp2.amplayer.R;
import com.obvalor.amp2.amplayer.Util.MsgUtil;
import com.obvalor.amp2.amplayer.Util.RuntimePermissionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

public class AudioGridFragment extends Fragment implements AdapterView.OnItemSelectedListener, AbsListView.OnScrollListener{
    String[] MusicFolder, VideoFolder, GalleryFolder;
    /**
     * Text last entered in the keyword dialog; while isRestore is true it becomes the next
     * dialog's title, so the first dialog has an empty title.
     */
    String SearchKey = "";
    ArrayList<String> musicFolder, musicArtist, musicAlbum, videoFolder, galleryFolder;
    /**
     * Entries in cursor order. AmpBaseActivity.iAudioPlayList holds positions in this list, so
     * reordering or shrinking it would make those positions point at other entries or past the
     * end.
     */
    public static ArrayList<AudioInfo> AudioItems;
    int iMusicFolder, iCurrentIndex, iCurrentCursorName, iVideoFolder, iGalleryFolder, iBrowseMode, idxEdit, iAudioIndex;
    private int sp1Index, sp2Index, scrollIndex;
    /**
     * While true, keyword dialogs are titled with the previous key, and a rebuilt grid is
     * positioned at scrollIndex.
     */
    private boolean isRestore = true;
    Boolean isAudioScanCompleted, isGalleryScanCompleted, isVideoScanCompleted;
    private GridView audioGrid;
    private Spinner spCategory, spSelect;
    private View rootLayout;
    private AdapterMediaGrid adMediaGrid;

    /**
     * Shared across instances; true while the grid is touched or flung and false once it is idle.
     */
    static boolean flingingMediaGrid = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_audiogrid, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here rather than in onCreateView because getView() returns the
        // inflated layout only after onCreateView has returned.
        rootLayout = getView().findViewById(R.id.rootLayout);
        audioGrid = getView().findViewById(R.id.gridMedia);
        spCategory = getView().findViewById(R.id.spinnera1);
        spSelect = getView().findViewById(R.id.spinnera2);
        audioGrid.setOnScrollListener(this);
        spCategory.setOnItemSelectedListener(this);
        spSelect.setOnItemSelectedListener(this);

        // Setting the spinner adapters can fire onItemSelected for position 0. Position 0 of
        // spCategory does nothing in RegistAVItemSpinner, and position 0 of spSelect is skipped,
        // so this initial fill leaves the list alone.
        RegistAVSpinner(1);

        // Resetting the flag and the lists here means a recreated view rescans the media store
        // instead of reusing stale entries.
        isAudioScanCompleted = false;
        AudioItems = new ArrayList<AudioInfo>();

        musicFolder = new ArrayList<>();
        musicArtist = new ArrayList<>();
        musicAlbum = new ArrayList<>();

        videoFolder = new ArrayList<>();
        galleryFolder = new ArrayList<>();

        iBrowseMode = 1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scan runs at most once per view creation because getAudioList sets
        // isAudioScanCompleted even when nothing is found.
        if(!isAudioScanCompleted){getAudioList();}
        if(AudioItems.size()>0) {
            ViewAudioGrid();
        }
        sp1Index = 3;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Rebuilds both spinner menus and a fresh adapter on each resume; the title uses iMediaCount
     * as left by the last scan or filter.
     */
    private void ViewAudioGrid() {
        if (!isAudioScanCompleted) {
            getAudioList();
        }
        if (AudioItems.size() > 0) {
            RegistAVSpinner(1);
                adMediaGrid = new AdapterMediaGrid(getActivity(), R.layout.cell4grid, 1);
                audioGrid.setAdapter(adMediaGrid);
        }

        getActivity().setTitle(String.valueOf(AmpBaseActivity.iMediaCount) + " Audio found");

    }

    private void getAudioList() {
        ContentResolver musicResolver = getActivity().getContentResolver();
        String[] projection = {
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.YEAR,
                MediaStore.Audio.Media.DURATION,
        };
        // A query exception is logged and treated the same as a null cursor.
        Cursor musicCursor = null;
        try {
            musicCursor = musicResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Marking the scan complete on a null cursor stops each resume from querying again. On OS
        // versions that osVersionCheck accepts, a storage permission check is triggered from the
        // root layout.
        if (musicCursor == null) {
            isAudioScanCompleted = true;
            getActivity().setTitle("Audio not found");
            if(RuntimePermissionUtil.osVersionCheck()){
                RuntimePermissionUtil.checkStoragePermission(getActivity(), rootLayout);
            }
            return;
        }
        String title; String artist; String pathName;
        if (musicCursor.moveToFirst()) {
            do {
                title = musicCursor.getString(musicCursor.getColumnIndex(projection[0]));
                artist = musicCursor.getString(musicCursor.getColumnIndex(projection[1]));
                pathName = musicCursor.getString(musicCursor.getColumnIndex(projection[2]));
                int IdThumb = musicCursor.getInt(musicCursor.getColumnIndex(projection[3]));
                // Appends the album id as the last path segment of the album art content URI;
                // avImageTask later decodes the image from it.
                Uri albumUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),IdThumb);
                String Album = musicCursor.getString(musicCursor.getColumnIndex(projection[4]));
                long year = musicCursor.getLong(musicCursor.getColumnIndex(projection[5]));
                long duration = musicCursor.getLong(musicCursor.getColumnIndex(projection[6]));
                // The whole path is matched case by case. For example, ".../song.mp3" and
                // ".../SONG.MP3" are kept, ".../song.Mp3" is not, and ".../mp3/track.ogg" is kept
                // because the folder name matches.
                if(pathName.contains("MP3")||pathName.contains("mp3")) {
                    AudioItems.add(new AudioInfo(title, artist, pathName, albumUri, Album, year, duration));
                }
            } while (musicCursor.moveToNext());
        }
        musicCursor.close();
        // The play list starts as the identity mapping over all entries, e.g. 3 entries give {0,
        // 1, 2} and a count of 3.
        AmpBaseActivity.iMediaCount = AudioItems.size();
        AmpBaseActivity.iAudioPlayList = new int[AmpBaseActivity.iMediaCount];
        for (int a = 0; a < AmpBaseActivity.iMediaCount; a++) {
            AmpBaseActivity.iAudioPlayList[a] = a;
        }
        isAudioScanCompleted = true;
        getActivity().setTitle("Audio found: " + String.valueOf(AmpBaseActivity.iMediaCount));
    }

    private void RegistAVSpinner(int browseMode) {

        ArrayList<String> sp1MenuList = new ArrayList<>();
        switch (browseMode) {
            // Modes 2 and 3 build the same menu.
            case 3:
                sp1MenuList.add("Search");
                sp1MenuList.add("Folder");
                sp1MenuList.add("[ File  Name  ]");
                sp1MenuList.add("[ Video title ]");
                sp1MenuList.add("Show All");
                break;
            // Menu positions must match the cases in RegistAVItemSpinner: 1 Artist, 2 Album, 3
            // Folder, 4 Show All. Position 5 and up are keyword searches whose labels start with
            // "[ ", which ReDefinePlayList uses for its title format.
            case 1:
                sp1MenuList.add("Search");
                sp1MenuList.add("Artist");
                sp1MenuList.add("Album");
                sp1MenuList.add("Folder");
                sp1MenuList.add("Show All");
                sp1MenuList.add("[ Artist ]");
                sp1MenuList.add("[ title  ]");
                sp1MenuList.add("[ Album  ]");
                sp1MenuList.add("[ File   ]");
                break;
            case 2:
                sp1MenuList.add("Search");
                sp1MenuList.add("Folder");
                sp1MenuList.add("[ File  Name  ]");
                sp1MenuList.add("[ Video title ]");
                sp1MenuList.add("Show All");
                break;
            case 5:
                sp1MenuList.add("Search");
                sp1MenuList.add("Folder");
                sp1MenuList.add("[ File   ]");
                sp1MenuList.add("Show All");
                break;
        }
        // Only modes below 5 install the menu and reset the second spinner; in mode 5 both
        // spinners keep their current adapters.
        if(browseMode<5) {
            ArrayAdapter spCategoryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, sp1MenuList);
            spCategory.setAdapter(spCategoryAdapter);
            ResetSP24(browseMode);
        }
    }

    /**
     * Puts the second spinner back to "Item" and "Show All". onItemSelected ignores "Item" at
     * position 0, while "Show All" restores the full list.
     */
    private void ResetSP24(int browseMode) {
        ArrayList<String> sp24MenuList = new ArrayList<>();
        sp24MenuList.clear();
        sp24MenuList.add("Item");
        sp24MenuList.add("Show All");
        ArrayAdapter spSelectAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item , sp24MenuList);
        if (browseMode!= 5) {
            spSelect.setAdapter(spSelectAdapter);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
        // The listener is shared by both spinners, so the source is told apart by view id.
        switch (parent.getId()) {
            case R.id.spinnera1:
                Log.i("3329 index", MsgUtil.uCSTR(spCategory.getSelectedItemPosition()));
                RegistAVItemSpinner(spCategory.getSelectedItemPosition());
                break;
            case R.id.spinnera2:
                String sp2Str = spSelect.getSelectedItem().toString().trim();
                // "Show All" first restores the full list and rebuilds both menus before the
                // generic check below runs.
                if (sp2Str.equals("Show All")) {
                    ReDefinePlayList("Reset", "");
                    RegistAVSpinner(1);
                }
                // Row 0 is a header ("Item" or the count line added by the SearchMusic methods),
                // so only real values filter. Folder rows are trimmed here to drop their two
                // leading spaces.
                if (spSelect.getSelectedItemPosition() > 0) {
                    String sp1Str = spCategory.getSelectedItem().toString().trim();
                    sp2Str = spSelect.getSelectedItem().toString().trim();
                    ReDefinePlayList(sp1Str, sp2Str);
                }
                break;
        }
    }

    /**
     * Filters AudioItems by a category label and value and rewrites the shared play list. Matching
     * indices are packed at the front of an array sized for all entries, and iMediaCount becomes
     * the number of matches. For example, with folders a, b, a and Folder "a", the array is {0, 2,
     * 0} with count 2, and slots past the count are unused. Artist, Album and Folder match
     * exactly, while the bracketed categories match a case-insensitive substring, so an empty key
     * matches every entry.
     */
    private void ReDefinePlayList(String sp1Str, String sp2Str) {

        String Cat_Select;
        int[] shownList = AmpBaseActivity.iAudioPlayList;
        int shownCount = AmpBaseActivity.iMediaCount;
        AmpBaseActivity.iMediaCount = 0;
        // The title suffix depends on the category. Keyword categories give e.g. "3' rock ' : ",
        // value categories give "2 Beatles", and an empty value gives "5 found".
        if (sp1Str.contains("[ ")) {
            Cat_Select = "' " + sp2Str + " ' : ";
        } else {
            if (sp2Str.trim().length() == 0) {
                Cat_Select = " found";
            } else {
                Cat_Select = " " + sp2Str;
            }
        }
        AmpBaseActivity.iAudioPlayList = new int[AudioItems.size()];

        if (sp1Str.equals("Folder")) {
            for (int i = 0; i < AudioItems.size(); i++) {
                String[] filePathSplit = AudioItems.get(i).MusicPathName.split("/");
                // The second-to-last path segment is the parent folder, e.g. "/sdcard/Music/a.mp3"
                // gives "Music", the same name SearchMusicFolder lists.
                if (filePathSplit[filePathSplit.length - 2].equals(sp2Str)) {
                    AmpBaseActivity.iMediaCount++;
                    AmpBaseActivity.iAudioPlayList[AmpBaseActivity.iMediaCount - 1] = i;
                }
            }
        } else if (sp1Str.equals("Artist")) {
            for (int i = 0; i < AudioItems.size(); i++) {
                if (AudioItems.get(i).getArtist().equals(sp2Str)) {
                    AmpBaseActivity.iMediaCount++;
                    AmpBaseActivity.iAudioPlayList[AmpBaseActivity.iMediaCount - 1] = i;
                }
            }
        } else if (sp1Str.equals("Album")) {
            for (int i = 0; i < AudioItems.size(); i++) {
                if (AudioItems.get(i).getAlbum().equals(sp2Str)) {
                    AmpBaseActivity.iMediaCount++;
                    AmpBaseActivity.iAudioPlayList[AmpBaseActivity.iMediaCount - 1] = i;
                }
            }
        } else if (sp1Str.equals("[ Artist ]")) {
            for (int i = 0; i < AudioItems.size(); i++) {
                if (AudioItems.get(i).getArtist().toUpperCase().contains(sp2Str.toUpperCase())) {
                    AmpBaseActivity.iMediaCount++;
                    AmpBaseActivity.iAudioPlayList[AmpBaseActivity.iMediaCount - 1] = i;
                }
            }
        } else if (sp1Str.contains("[ title  ]")) {
            for (int i = 0; i < AudioItems.size(); i++) {
                if (AudioItems.get(i).getTitle().toUpperCase().contains(sp2Str.toUpperCase())) {
                    AmpBaseActivity.iMediaCount++;
                    AmpBaseActivity.iAudioPlayList[AmpBaseActivity.iMediaCount - 1] = i;
                }
            }
        } else if (sp1Str.equals("[ File   ]")) {
            for (int i = 0; i < AudioItems.size(); i++) {
                if (AudioItems.get(i).MusicPathName.toUpperCase().contains(sp2Str.toUpperCase())) {
                    AmpBaseActivity.iMediaCount++;
                    AmpBaseActivity.iAudioPlayList[AmpBaseActivity.iMediaCount - 1] = i;
                }
            }
        } else if (sp1Str.equals("[ Album  ]")) {
            for (int i = 0; i < AudioItems.size(); i++) {
                if (AudioItems.get(i).getAlbum().toUpperCase().contains(sp2Str.toUpperCase())) {
                    AmpBaseActivity.iMediaCount++;
                    AmpBaseActivity.iAudioPlayList[AmpBaseActivity.iMediaCount - 1] = i;
                }
            }
        } else if (sp1Str.equals("Reset")) {
            // Reset ignores sp2Str and restores the identity mapping over every entry.
            for (int i = 0; i < AudioItems.size(); i++) {
                AmpBaseActivity.iAudioPlayList[i] = i;
            }
            AmpBaseActivity.iMediaCount = AudioItems.size();
            // Category position 0 ("Search") does nothing in RegistAVItemSpinner, so this
            // selection triggers no further filtering.
            spCategory.setSelection(0);
        }

        if (AmpBaseActivity.iMediaCount > 0) {
            getActivity().setTitle(String.valueOf(AmpBaseActivity.iMediaCount) + Cat_Select);
            // A new AdapterMediaGrid replaces the old one after the shared list changes; the grid
            // then moves to scrollIndex while isRestore is true.
            adMediaGrid = new AdapterMediaGrid(getActivity(), R.layout.cell4grid, 1);
            audioGrid.setAdapter(adMediaGrid);
            if (isRestore) {
                audioGrid.setSelection(scrollIndex);
            }
        } else {
            // With no match the grid keeps the list it shows.
            AmpBaseActivity.iAudioPlayList = shownList;
            AmpBaseActivity.iMediaCount = shownCount;
            getActivity().setTitle("found: none");
        }
    }

    /**
     * item is the position in the first spinner's browse-mode-1 menu. The value lists are built
     * only while empty and then reused until the view is created again. performClick opens the
     * second spinner's dropdown right away, so the user can pick a value without a second tap.
     */
    private void RegistAVItemSpinner(int item) {
        switch (item) {
            case 0:
                break;
            case 1:
                if (musicArtist.size() == 0) {
                    SearchMusicArtist();
                }
                if (musicArtist.size() > 0) {
                    ArrayAdapter aa = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, musicArtist);
                    spSelect.setAdapter(aa);
                    spSelect.performClick();
                }
            break;
            case 2:
                if (musicAlbum.size() == 0) {
                    SearchMusicAlbum();
                }
                if (musicAlbum.size() > 0) {
                    ArrayAdapter aa = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, musicAlbum);
                    spSelect.setAdapter(aa);
                    spSelect.performClick();
                }
                break;
            case 3:
                // Folder rows carry two leading spaces, which onItemSelected trims before
                // filtering.
                if (musicFolder.size() == 0){
                    SearchMusicFolder();
                }
                if (musicFolder.size() > 0) {
                    ArrayAdapter spSelectAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.select_dialog_item , musicFolder);
                    spSelect.setAdapter(spSelectAdapter);
                    spSelect.performClick();
                }
                break;
            case 4:
                // Restores the full list and puts the second spinner back to its two default rows.
                ReDefinePlayList("Reset", "");
                ResetSP24(iBrowseMode);
                    break;
            // Positions 5 and up are the bracketed keyword categories; the keyboard is forced open
            // before the dialog appears.
            default: // keyword search categories
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                if (isRestore) {
                    typeSearchKeyword(SearchKey);
                } else {
                    typeSearchKeyword(spCategory.getSelectedItem().toString());
                }
            break;
        }
    }

    /**
     * Asks for a keyword in a dialog and filters with whichever category is selected when OK is
     * pressed. The dialog cannot be cancelled by touching outside or pressing back, so one of the
     * two buttons always runs. Each button toggles the keyboard that RegistAVItemSpinner forced
     * open and rebuilds the spinner menus. Cancel leaves the play list unchanged.
     */
    private void typeSearchKeyword(String text) {

        LayoutInflater li = LayoutInflater.from(getActivity());
        View promptsView = li.inflate(R.layout.dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(promptsView);
        final EditText userInput = promptsView.findViewById(R.id.editTextDialogUserInput);

        alertDialogBuilder.setTitle(text)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Stored so the next keyword dialog can show it while isRestore is true.
                        SearchKey = userInput.getText().toString();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        String sp1str = spCategory.getSelectedItem().toString();
                        Log.i("sp1_key", sp1str+"\n"+SearchKey);
                        ReDefinePlayList(sp1str, SearchKey);
                        RegistAVSpinner(1);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        RegistAVSpinner(1);
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }



    /**
     * Collects the distinct parent folder names of all entries under a count header. For example,
     * "/a/x/1.mp3", "/a/x/2.mp3" and "/b/y/3.mp3" give "2 Folders", "  x", "  y".
     */
    private void SearchMusicFolder() {
        if (!isAudioScanCompleted) {
            getAudioList();
        }
        // The HashSet drops duplicate names, so the header counts distinct folders; its iteration
        // order is arbitrary, which is why the names are sorted afterwards.
        HashSet<String> audioFolder = new HashSet<>();
        if (AudioItems.size() > 0) {
            for (int i = 0; i < AudioItems.size(); i++) {
                String[] filePathSplit = AudioItems.get(i).MusicPathName.split("/");
                String folderName = filePathSplit[filePathSplit.length - 2];
                // The two leading spaces are trimmed off again when a folder is picked.
                audioFolder.add("  " + folderName);
            }
            musicFolder.add(String.valueOf(audioFolder.size()) + " Folders");
            Iterator<String> it = audioFolder.iterator();
            while (it.hasNext()) {
                musicFolder.add(it.next());
            }
            // Only the names are sorted, so the count header stays at row 0.
            Collections.sort(musicFolder.subList(1, musicFolder.size()));
        }

    }

    /**
     * Collects distinct album names under a count header, the same way the folder list is built.
     */
    private void SearchMusicAlbum() {
        if (!isAudioScanCompleted) {
            getAudioList();
        }
        HashSet<String> audioAlbum = new HashSet<>();
        if (AudioItems.size() > 0) {
            for (int i = 0; i < AudioItems.size(); i++) {
                audioAlbum.add(AudioItems.get(i).getAlbum());
            }
            // The two leading spaces make the header sort ahead of names that start with a letter
            // or digit, so it normally stays at row 0, the row onItemSelected skips.
            musicAlbum.add("  " + String.valueOf(audioAlbum.size()) + " Albums");
            Iterator<String> it = audioAlbum.iterator();
            while (it.hasNext()) {
                musicAlbum.add(it.next());
            }
            // Unlike the folder list, the whole list is sorted, which is why the header's position
            // depends on its leading spaces.
            Collections.sort(musicAlbum);
        }
    }

    /**
     * Collects distinct artist names under a count header; the header's leading spaces keep it at
     * the top after sorting, as for albums.
     */
    private void SearchMusicArtist() {
        if (!isAudioScanCompleted) {
            getAudioList();
        }
        HashSet<String> audioArtist = new HashSet<>();
        if (AudioItems.size() > 0) {
            for (int i = 0; i < AudioItems.size(); i++) {
                audioArtist.add(AudioItems.get(i).getArtist());
            }
            musicArtist.add("  " + String.valueOf(audioArtist.size()) + " Artists");
            Iterator<String> it = audioArtist.iterator();
            while (it.hasNext()) {
                musicArtist.add(it.next());
            }
            Collections.sort(musicArtist);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolling and flinging both raise the flag. Only the idle state clears it and then
        // notifies the adapter, so the visible cells are redrawn with the flag false.
        switch (scrollState) {
            case SCROLL_STATE_FLING:
                flingingMediaGrid = true;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                flingingMediaGrid = true;
                break;
            case SCROLL_STATE_IDLE:
                flingingMediaGrid = false;
                adMediaGrid.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
