/*
 * Lists the device's MP3 audio in a RecyclerView and lets the user narrow it with two spinners. On
 * first resume, getAudioList reads MediaStore into the static AudioItems list and an identity play
 * list. The category spinner drives RegistAVItemSpinner, which either fills the second spinner
 * with artist, album or folder names or opens a keyword dialog. Choosing a name or confirming a
 * keyword calls ReDefinePlayList, which writes the matching AudioItems indexes to the front of
 * iAudioPlayList, sets iMediaCount and the activity title, and swaps the adapter. The scan flag
 * and name lists are created in onActivityCreated, so it must run before onResume.
 */
package com.obvalor.amp2.amplayer.fragment;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.obvalor.amp2.amplayer.ConstantNameValue.AudioInfo;
import com.obvalor.amp2.amplayer.DataBindAdapter.AdapterMediaGrid;
import com.obvalor.amp2.amplayer.DataBindAdapter.ContentsListAdapter;
import com.obvalor.amp2.amplayer.R;
import com.obvalor.amp2.amplayer.Util.MsgUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

public class AudioListFragment extends Fragment implements AdapterView.OnItemSelectedListener {
	String[] MusicFolder;
	String[] GalleryFolder;
	String[] VideoFolder;
	RecyclerView recyclerview;
	private AdapterMediaGrid adMediaGrid;
	private ContentsListAdapter adRecyclerview;
	/**
	 * Shared audio catalogue. onActivityCreated replaces it with a new empty list, and
	 * getAudioList fills it once per scan.
	 */
	public static ArrayList<AudioInfo> AudioItems;
	/**
	 * iAudioPlayList has one slot per AudioItems entry. After a filter, its first iMediaCount
	 * slots hold the matching AudioItems indexes in ascending order, and later slots keep older
	 * values.
	 */
	public static int iMediaCount, iAudioPlayList[];
	static int iGalleryPlayList[];
	static int iVideoPlayList[];
	static boolean flingingMediaGrid = false;
	int iCurrentIndex, iVideoFolder, iGalleryFolder, iMusicFolder;
	/**
	 * Cached names for the second spinner, built lazily with a count header row; each list is
	 * built only while it is empty.
	 */
	ArrayList<String> musicFolder;
	ArrayList<String> musicArtist;
	ArrayList<String> musicAlbum;
	ArrayList<String> videoFolder;
	ArrayList<String> galleryFolder;
	private int scrollIndex;
	private Spinner spCategory, spSelect;
	private int sp1Index, sp2Index;
	/**
	 * Starts true and is not reassigned in this class, so the keyword dialog is titled with the
	 * previous keyword.
	 */
	private boolean isRestore = true;
	/**
	 * isAudioScanCompleted guards getAudioList, which appends to AudioItems, so a second scan
	 * would duplicate entries.
	 */
	Boolean isAudioScanCompleted, isVideoScanCompleted, isGalleryScanCompleted;
	int iCurrentCursorName;
	/**
	 * Last keyword entered in the dialog; it stays empty until the first OK.
	 */
	String SearchKey = "";
	int idxEdit, iBrowseMode, iAudioIndex;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_itemlist_layout, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() returns the layout from onCreateView, which has already run at this point.
		recyclerview = getView().findViewById(R.id.recyclerviewLine);
		spCategory = getView().findViewById(R.id.spinnera1);
		spSelect = getView().findViewById(R.id.spinnera2);
		spCategory.setOnItemSelectedListener(this);
		spSelect.setOnItemSelectedListener(this);
		// Fills the category spinner before the lists below exist; its first entry, Search, does
		// nothing in RegistAVItemSpinner.
		RegistAVSpinner(1);
		// Resetting the flag here means a recreated view rescans into the fresh AudioItems list
		// created next.
		isAudioScanCompleted = false;
		AudioItems = new ArrayList<AudioInfo>();
		musicFolder = new ArrayList<String>();
		musicArtist = new ArrayList<String>();
		musicAlbum = new ArrayList<String>();
		videoFolder = new ArrayList<String>();
		galleryFolder = new ArrayList<String>();
		iBrowseMode = 1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Scans once per created view; getAudioList sets the flag even when the query fails, so a
		// failure is not retried.
		if (!isAudioScanCompleted) {
			getAudioList();

		}
		if (AudioItems.size() > 0) {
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
	 * Builds the category menu for a browse mode and, for modes below 5, installs it and resets
	 * the second spinner. The audio order matters because RegistAVItemSpinner switches on
	 * position: 1 to 3 are Artist, Album and Folder, 4 is Show All, and 5 onward are the bracketed
	 * keyword fields.
	 */
	private void RegistAVSpinner(int Action) {
		ArrayList<String> sp1MenuList = new ArrayList<String>();
		sp1MenuList.clear();
		switch (Action) {
			case 1: // audio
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
			case 3:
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
		if (Action < 5) {
			ArrayAdapter<String> spCategoryAdapter = new ArrayAdapter<String>(
					getActivity(), android.R.layout.select_dialog_item,
					sp1MenuList);
			spCategory.setAdapter(spCategoryAdapter);
			ResetSP24(Action);
		}
	}

	/**
	 * Gives the second spinner an Item and Show All menu; row 1 matches the Show All test in
	 * onItemSelected.
	 */
	private void ResetSP24(int Action) {
		ArrayList<String> sp24MenuList = new ArrayList<String>();
		sp24MenuList.clear();
		sp24MenuList.add("Item");
		sp24MenuList.add("Show All");
		ArrayAdapter<String> spSelectAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.select_dialog_item, sp24MenuList);
		if (Action != 5)
			spSelect.setAdapter(spSelectAdapter);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
							   long id) {
		// Both spinners share this listener, so the view id picks which one changed.
		switch (parent.getId()) {
			case R.id.spinnera1:
				Log.i("3329 index", MsgUtil.uCSTR(spCategory.getSelectedItemPosition()));
				RegistAVItemSpinner(spCategory.getSelectedItemPosition());
				break;

			case R.id.spinnera2:
				if (spSelect.getSelectedItem().toString().trim().equals("Show All")) {
					ReDefinePlayList("Reset", "");
					RegistAVSpinner(1);
				}
				// Row 0 is skipped; it holds the Item placeholder, the folder count header, or
				// whatever sorts first for artists and albums, normally their space-prefixed
				// header. Trimming strips the two-space prefix from folder names so they compare
				// with the bare path segment.
				if (spSelect.getSelectedItemPosition() > 0) {
					ReDefinePlayList(spCategory.getSelectedItem().toString().trim(),
							spSelect.getSelectedItem().toString().trim());
				}
				break;
		}

	}

	/**
	 * Folder, Artist and Album need an exact match; the bracketed fields match a case-insensitive
	 * substring; Reset selects every item. Each item is tested once, so the count never exceeds
	 * the array length. A category with no branch, such as Search, leaves iMediaCount at 0.
	 */
	private void ReDefinePlayList(String strCAT1, String strItemSP2) {
		String str = "found: ";
		iMediaCount = 0;
		// Title prefix examples: "[ Artist ]" with "que" and 3 hits gives "' que ' : 3"; Artist
		// "Queen" with 5 hits gives "Queen : 5"; Reset with an empty value gives "found: N".
		if (strCAT1.contains("[ ")) {
			str = "' " + strItemSP2 + " ' : ";
		} else {
			if (strItemSP2.trim().length() == 0)
				str = "found: ";
			else
				str = strItemSP2 + " : ";
		}

		if (strCAT1.equals("Folder")) {
			for (int i = 0; i < AudioItems.size(); i++) {
				// The second-to-last path segment is the parent folder: /sdcard/Music/Rock/a.mp3
				// splits into empty, sdcard, Music, Rock and a.mp3, so length-2 picks Rock.
				String[] arrFile = AudioItems.get(i).MusicPathName.split("/");
				if (arrFile[arrFile.length - 2].equals(strItemSP2)) {
					iMediaCount++;
					iAudioPlayList[iMediaCount - 1] = i;
				}
			}
		} else if (strCAT1.equals("Artist")) {
			for (int i = 0; i < AudioItems.size(); i++) {
				if (AudioItems.get(i).getArtist().equals(strItemSP2)) {
					iMediaCount++;
					iAudioPlayList[iMediaCount - 1] = i;
				}
			}
		} else if (strCAT1.equals("Album")) {
			for (int i = 0; i < AudioItems.size(); i++) {
				if (AudioItems.get(i).getAlbum().equals(strItemSP2)) {
					iMediaCount++;
					iAudioPlayList[iMediaCount - 1] = i;
				}
			}
		} else if (strCAT1.equals("[ Artist ]")) {
			for (int i = 0; i < AudioItems.size(); i++) {
				if (AudioItems.get(i).getArtist().toUpperCase()
						.contains(strItemSP2.toUpperCase())) {
					iMediaCount++;
					iAudioPlayList[iMediaCount - 1] = i;
				}
			}
		} else if (strCAT1.contains("[ title  ]")) {
			for (int i = 0; i < AudioItems.size(); i++) {
				if (AudioItems.get(i).getTitle().toUpperCase()
						.contains(strItemSP2.toUpperCase())) {

					iMediaCount++;
					iAudioPlayList[iMediaCount - 1] = i;
				}
			}
		} else if (strCAT1.equals("[ File   ]")) {
			for (int i = 0; i < AudioItems.size(); i++) {
				if (AudioItems.get(i).MusicPathName.toUpperCase().contains(
						strItemSP2.toUpperCase())) {
					iMediaCount++;
					iAudioPlayList[iMediaCount - 1] = i;
				}
			}
		} else if (strCAT1.equals("[ Album  ]")) {
			for (int i = 0; i < AudioItems.size(); i++) {
				if (AudioItems.get(i).getAlbum().toUpperCase().contains(
						strItemSP2.toUpperCase())) {
					iMediaCount++;
					iAudioPlayList[iMediaCount - 1] = i;
				}
			}
		} else if (strCAT1.equals("Reset")) {
			// Reset rewrites the identity order over all items and moves the category spinner back
			// to Search.
			for (int i = 0; i < AudioItems.size(); i++) {
				iAudioPlayList[i] = i;
			}
			iMediaCount = AudioItems.size();
			spCategory.setSelection(0);
		}
		// The adapter receives the whole AudioItems list and keeps the layout manager set in
		// MakeRecyclerView. With no match the adapter is not replaced, so the previous rows stay
		// on screen while the title says none.
		if (iMediaCount > 0) {
			getActivity().setTitle(str + String.valueOf(iMediaCount));
			adRecyclerview = new ContentsListAdapter(AudioItems, 1, R.layout.cell4grid);
			recyclerview.setAdapter(adRecyclerview);
		} else {
			getActivity().setTitle("found: none");
		}
	}

	private void RegistAVItemSpinner(int position) {
		switch (position) {//keywords
			case 0:
				break;
			case 1: //Search Artist Album Folder Show All
				// Names are gathered on first use; performClick then opens the second spinner so a
				// name can be picked at once.
				if (musicArtist.size() == 0)
					SearchMusicArtist();
				if (musicArtist.size() > 0) {
					ArrayAdapter<String> spSelectAdapter = new ArrayAdapter<String>(
							getActivity(),
							android.R.layout.simple_spinner_item, musicArtist);
					spSelect.setAdapter(spSelectAdapter);
					spSelect.performClick();
				}
				break;
			case 2:
				if (musicAlbum.size() == 0)
					SearchMusicAlbum();
				if (musicAlbum.size() > 0) {

					ArrayAdapter<String> spSelectAdapter = new ArrayAdapter<String>(
							getActivity(),
							android.R.layout.simple_spinner_item, musicAlbum);
					spSelect.setAdapter(spSelectAdapter);
					spSelect.performClick();
				}
				break;
			case 3:
				if (musicFolder.size() == 0)
					SearchMusicFolder();
				if (musicFolder.size() > 0) {
					ArrayAdapter<String> spSelectAdapter = new ArrayAdapter<String>(
							getActivity(), android.R.layout.select_dialog_item,
							musicFolder);
					spSelect.setAdapter(spSelectAdapter);
					spSelect.performClick();
				}
				break;
			case 4: // Show All
				ReDefinePlayList("Reset", "");
				ResetSP24(iBrowseMode);
				break;
			// Positions 5 and up are the bracketed keyword fields. The soft keyboard is forced
			// open before the dialog appears, and both dialog buttons hide it again.
			default:  //[Item]
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				if (isRestore)
					typeSearchKeyword(SearchKey);  //type keyword
				else
					typeSearchKeyword(spCategory.getSelectedItem().toString());
		}

	}

	/**
	 * Shows a non-cancelable keyword prompt titled with val, so only its buttons close it. Both
	 * buttons reinstall the audio menu; setting a new adapter returns the category spinner to its
	 * first entry, so the same keyword field can be chosen again.
	 */
	private void typeSearchKeyword(String val) {
		LayoutInflater li = LayoutInflater.from(getActivity());
		View promptsView = li.inflate(R.layout.dialog, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());

		// set dialog layout to alertdialog builder
		alertDialogBuilder.setView(promptsView);

		final EditText userInput = promptsView
				.findViewById(R.id.editTextDialogUserInput);


		// set dialog message
		alertDialogBuilder.setTitle(val).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						// get user input and set it to result
						// edit text
						SearchKey = userInput.getText()
								.toString();
						// toggle the soft keyboard back
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
						// Read before RegistAVSpinner below replaces the menu and moves the
						// selection back to Search.
						String sp1_key = spCategory.getSelectedItem().toString();
						Log.i("sp1_key", sp1_key + "\n" + SearchKey);
						ReDefinePlayList(sp1_key, SearchKey);
						RegistAVSpinner(1);// Audio list
					}
				})

				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
								RegistAVSpinner(1);// Audio list
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/**
	 * Collects distinct parent folder names, each prefixed with two spaces, behind a header such
	 * as "12 Folders". With no audio the list stays empty, so the next Folder pick tries again.
	 */
	private void SearchMusicFolder() {
		if (!isAudioScanCompleted)
			getAudioList();
		// The set drops repeats, so two tracks in Rock give a single Rock row.
		HashSet selectedMusicItems = new HashSet();
		if (AudioItems.size() > 0) {
			for (int i = 0; i < AudioItems.size(); i++) {
				String[] filePathSplit = AudioItems.get(i).MusicPathName.split("/");
				selectedMusicItems.add("  " + filePathSplit[filePathSplit.length - 2]);
			}
			musicFolder.add(String.valueOf(selectedMusicItems.size())
					+ " Folders");
			for (Iterator iterator = selectedMusicItems.iterator(); iterator
					.hasNext();) {
				musicFolder.add((String) iterator.next());
			}
			// Only the names are sorted, so the count header stays at row 0.
			Collections.sort(musicFolder.subList(1, musicFolder.size()));
		}
	}

	/**
	 * Collects distinct album names behind a space-prefixed count header and sorts the whole list.
	 * The leading spaces place the header ahead of names that start with a letter or digit.
	 */
	private void SearchMusicAlbum() {
		if (!isAudioScanCompleted) {
			getAudioList();
		}
		HashSet selectedMusicItems = new HashSet();
		if (AudioItems.size() > 0) {
			for (int i = 0; i < AudioItems.size(); i++) {
				selectedMusicItems.add(AudioItems.get(i).getAlbum());
			}
			musicAlbum.add("  " + String.valueOf(selectedMusicItems.size())
					+ " Albums");
			for (Iterator iterator = selectedMusicItems.iterator(); iterator
					.hasNext();) {
				musicAlbum.add((String) iterator.next());
			}
			Collections.sort(musicAlbum);
		}
	}


	/**
	 * Scans if needed, then installs the audio menu and list. The title uses iMediaCount, which is
	 * 0 when the scan kept nothing.
	 */
	private void ViewAudioGrid() {
		if (!isAudioScanCompleted)
			getAudioList();
		if (AudioItems.size() > 0) {
			RegistAVSpinner(1);
			MakeRecyclerView(AudioItems);
		}
		getActivity().setTitle("Audio found: " + String.valueOf(iMediaCount));
	}


	/**
	 * The parameter shadows the static field. Sets the linear layout manager and animator that
	 * ReDefinePlayList keeps when it swaps adapters.
	 */
	private void MakeRecyclerView(ArrayList<AudioInfo> AudioItems) {
		if (AudioItems.size() > 0) {
			adRecyclerview = new ContentsListAdapter(AudioItems, 1, R.layout.cell4grid);
			recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
			recyclerview.setItemAnimator(new DefaultItemAnimator());
			recyclerview.setAdapter(adRecyclerview);
		}
	}


	private void SearchMusicArtist() {
		if (!isAudioScanCompleted) {
			getAudioList();
		}
		HashSet selectedMusicItems = new HashSet();
		if (AudioItems.size() > 0) {
			for (int i = 0; i < AudioItems.size(); i++) {
				selectedMusicItems.add(AudioItems.get(i).getArtist());
			}
			musicArtist.add("  " + String.valueOf(selectedMusicItems.size())
					+ " Artists");
			for (Iterator iterator = selectedMusicItems.iterator(); iterator
					.hasNext(); ) {
				musicArtist.add((String) iterator.next());
			}
			Collections.sort(musicArtist);
		}
	}


	/**
	 * Reads title, artist, path, album id, album, year and duration for external audio. Appends
	 * MP3 rows to AudioItems and resets the play list to identity order. A failed query is only
	 * printed; the flag is still set.
	 */
	private void getAudioList() {
		Cursor music_info = null;
		try {
			String[] proj = {MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.ARTIST,
					MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.ALBUM_ID,
					MediaStore.Audio.Media.ALBUM,
					MediaStore.Audio.Media.YEAR,
					MediaStore.Audio.Media.DURATION,
			};
			music_info = getActivity().getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null,
					null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (music_info == null) {
			isAudioScanCompleted = true;
			getActivity().setTitle("Audio not found");
			return;
		}
		if (music_info.moveToFirst()) {
			do {
				String audioTitle = music_info.getString(music_info
						.getColumnIndex(MediaStore.Audio.Media.TITLE));
				String audioArtist = music_info.getString(music_info
						.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				String audioPath = music_info.getString(music_info
						.getColumnIndex(MediaStore.Audio.Media.DATA));
				int album_Idx = music_info.getInt(music_info
						.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
				Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
				// Art URI is the albumart content URI with the album id appended, so album id 42
				// gives .../albumart/42.
				Uri albumIcon = ContentUris.withAppendedId(sArtworkUri, album_Idx);
				String audioAlbum = music_info.getString(music_info
						.getColumnIndex(MediaStore.Audio.Media.ALBUM));
				long audioYear = music_info.getLong(music_info
						.getColumnIndex(MediaStore.Audio.Media.YEAR));
				long audioDura = music_info.getLong(music_info
						.getColumnIndex(MediaStore.Audio.Media.DURATION));
				// The test is a substring match on the whole path, so a folder named mp3 also
				// passes, while a path ending in .Mp3 does not.
				if (audioPath.contains("MP3") || audioPath.contains("mp3")) {
					AudioItems.add(new AudioInfo(audioTitle, audioArtist, audioPath,
							albumIcon, audioAlbum, audioYear, audioDura));
				}
			} while (music_info.moveToNext());
		}
		music_info.close();
		iMediaCount = AudioItems.size();
		// The array length equals the kept item count, which bounds every play list
		// ReDefinePlayList writes.
		iAudioPlayList = new int[iMediaCount];
		for (int intCount = 0; intCount < iMediaCount; intCount++) {
			iAudioPlayList[intCount] = intCount;
		}

		isAudioScanCompleted = true;
		getActivity().setTitle("Audio found: " + String.valueOf(iMediaCount));
	}

	/**
	 * Required by OnItemSelectedListener; no state here depends on an empty selection.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
