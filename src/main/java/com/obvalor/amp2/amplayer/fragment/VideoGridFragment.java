/*
 * Shows the scanned videos in a grid and lets the user narrow them by folder or by a typed search.
 * The list is shared through AmpBaseActivity: videoItems holds every video, iVideoPlayList holds
 * indices into it, and iMediaCount counts how many of those indices are in use. onResume scans,
 * fills the grid, applies the sort order from AmpMainActivity and replays saved spinner and scroll
 * positions. Category choices lead through RegistAVItemSpinner to a folder list, a reset or the
 * search dialog. Each of these reaches ReDefinePlayList, which rebuilds iVideoPlayList and
 * installs a new grid adapter.
 */
package com.obvalor.amp2.amplayer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.obvalor.amp2.amplayer.AmpBaseActivity;
import com.obvalor.amp2.amplayer.AmpMainActivity;
import com.obvalor.amp2.amplayer.ConstantNameValue.customConstants;
import com.obvalor.amp2.amplayer.DataBindAdapter.AdapterMediaGrid;
import com.obvalor.amp2.amplayer.R;
import com.obvalor.amp2.amplayer.Util.MsgUtil;
import com.obvalor.amp2.amplayer.Util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

public class VideoGridFragment extends  Fragment 
								implements AdapterView.OnItemSelectedListener,
											OnScrollListener {
		
	ArrayList<String> galleryFolder;
	ArrayList<String> videoFolder;
	ArrayList<String> musicFolder;
	ArrayList<String> musicArtist;
	ArrayList<String> musicAlbum;
	String[] MusicFolder;
	String[] VideoFolder;
	String[] GalleryFolder;
	static int[] iAudioPlayList;
	static int[] iGalleryPlayList;
    int iAudioIndex;
    
    /**
     * Set to 2 in onActivityCreated. It is used both as the spinner mode for RegistAVSpinner and
     * as the mode given to AdapterMediaGrid, and typeSearchKeyword sends the category label as the
     * search key only while it is below 3.
     */
    int iBrowseMode;
    int idxEdit;
    int iCurrentIndex;
    int iMusicFolder;
    int iVideoFolder;
    int iGalleryFolder;
    
    int iCurrentCursorName;
    private GridView videoGrid;
	private AdapterMediaGrid adMediaGrid;
	private Spinner spCategory;
	private Spinner spSelect;

	String SearchKey ="";
	private int iSortOrder;
	/**
	 * Static, and set by onScrollStateChanged: true while the grid is dragged or flung, false once
	 * it comes to rest.
	 */
	static boolean flingingMediaGrid;
	/**
	 * The three saveRestore fields hold the category position, the select position and the first
	 * visible grid cell. A value of -1 means there is nothing to replay.
	 */
	private int saveRestoreCategoryIndex;
	private int saveRestoreSelectIndex;
	private int saveRestoreScrollIndex;
	/**
	 * While true, choosing the Folder category fills the folder spinner without popping it open.
	 * Only the delayed scroll restore clears it.
	 */
	private boolean restoring;
	private View rootLayout;
	private Activity activity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_videogrid, container, false);
		return v;
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		rootLayout = getView().findViewById(R.id.rootLayout);
		videoGrid = getView().findViewById(R.id.gridMedia);
		spCategory = getView().findViewById(R.id.spinnerv1);
		spSelect = getView().findViewById(R.id.spinnerv2);
		videoGrid.setOnScrollListener(this);
		spCategory.setOnItemSelectedListener(this); 
		spSelect.setOnItemSelectedListener(this);
		// Installs the first category list. ViewVideoGrid replaces it with the mode-2 list once
		// videos are found.
		RegistAVSpinner(1);
		AmpBaseActivity.isVideoScanCompleted = false;
		AmpBaseActivity.videoItems = new ArrayList<>();
		videoFolder = new ArrayList<String>();
		iBrowseMode = 2;
		
		if (savedInstanceState == null) {
			saveRestoreCategoryIndex = -1;
			saveRestoreSelectIndex = -1;
			saveRestoreScrollIndex = -1;
			restoring = false;
		} else {
			// These are the positions written by onSaveInstanceState. restoring is set so that
			// RestoreStatus does not open the folder picker while it replays them.
			saveRestoreCategoryIndex = savedInstanceState.getInt(customConstants.CATEGORY_INDEX);
			saveRestoreSelectIndex = savedInstanceState.getInt(customConstants.SELECT_INDEX);
			saveRestoreScrollIndex = savedInstanceState.getInt(customConstants.SCROLL_INDEX);
			restoring = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if ( ! AmpBaseActivity.isVideoScanCompleted )
			AmpBaseActivity.getVideoList_Cursor(activity, rootLayout);
		if (AmpBaseActivity.videoItems.size() > 0)
			ViewVideoGrid();
		
		// iSortOrder is read only after ViewVideoGrid has run. The sort inside ViewVideoGrid
		// therefore sees the previous resume's value (0 on the first resume), and the sortByName
		// below applies the current one.
		iSortOrder = (((AmpMainActivity)activity).getSortOrder(iBrowseMode));
	    if (iSortOrder > 0) 
	    	sortByName(AmpBaseActivity.iMediaCount);
	    
	    RestoreStatus();
	}
	
    private void RestoreStatus() {
    	
		// The category is set at once, the select position after 500 ms and the grid scroll after
		// 1000 ms, so the three steps take effect in that order.
		if (saveRestoreCategoryIndex > -1) spCategory.setSelection(saveRestoreCategoryIndex);
		
		if (saveRestoreCategoryIndex > -1) {
			Handler h = new Handler();            
            h.postDelayed(new Runnable() {
                  public void run() {
                	  spSelect.setSelection(saveRestoreSelectIndex);
                  }
            }, 500);
		}

		if (videoGrid != null) {
			// This runnable is the only place restoring is reset to false, and it is posted only
			// when a select position was saved.
			if (saveRestoreSelectIndex > -1) {
				Handler h = new Handler();            
                h.postDelayed(new Runnable() {
                      public void run() {
                          videoGrid.setSelection(saveRestoreScrollIndex);
                          restoring = false;
                      }
                }, 1000);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copies the live positions into the fields as well as the bundle, and sets restoring. A
		// later onResume without recreation then replays them through RestoreStatus.
		saveRestoreCategoryIndex = spCategory.getSelectedItemPosition();
		saveRestoreSelectIndex = spSelect.getSelectedItemPosition();
		saveRestoreScrollIndex = videoGrid.getFirstVisiblePosition();
		outState.putInt (customConstants.CATEGORY_INDEX, saveRestoreCategoryIndex);
		outState.putInt (customConstants.SELECT_INDEX, saveRestoreSelectIndex);
		outState.putInt (customConstants.SCROLL_INDEX, saveRestoreScrollIndex);
		restoring = true;
	}

	private void ViewVideoGrid() {

		if ( ! AmpBaseActivity.isVideoScanCompleted )
			AmpBaseActivity.getVideoList_Cursor(activity, rootLayout);

		if ( AmpBaseActivity.videoItems.size() > 0 ) {
			
			 RegistAVSpinner(2);

		    if (iSortOrder > 0) 
		    	sortByName(AmpBaseActivity.iMediaCount);
			     
			adMediaGrid = new AdapterMediaGrid(getActivity(), R.layout.cell4grid, 2);
			videoGrid.setAdapter(adMediaGrid);	
		}
		 // Set even when nothing was found, from the current iMediaCount, for example "0  Videos".
		 activity.setTitle(String.valueOf(AmpBaseActivity.iMediaCount) + "  Videos");	 		
	}

@Override
public void onPause() {
	super.onPause();
}

	/**
	 * Positions must match RegistAVItemSpinner: 0 Search, 1 Folder, 2 and 3 search labels, 4 Show
	 * All. Only modes below 5 install the adapter.
	 */
	private void RegistAVSpinner(int iMode) {
		ArrayList<String> category = new ArrayList<String>();
		
		switch (iMode) 	{
		case 1:
			category.add("Search");
			category.add("Artist");
			category.add("Album");
			category.add("Folder");
			category.add("Show All");
		    category.add("[ Artist ]");
		    category.add("[ title  ]");
		    category.add("[ Album  ]");
		    category.add("[ File   ]");
			break;
		case 2:
		case 3:
			category.add("Search");
			category.add("Folder");
			category.add("[ File  Name  ]");
		    category.add("[ Video title ]");
			category.add("Show All");
			break;
		case 5:
			category.add("Search");
			category.add("Folder");
			category.add("[ File   ]");
			category.add("Show All");
			break;
		}
		// Installing a new category adapter also resets the select spinner to its placeholder list
		// through ResetSP24.
		if ( iMode < 5) {
			ArrayAdapter<String> spCategoryAdapter = new ArrayAdapter<String>(getActivity(),
					android.R.layout.select_dialog_item, category );

			spCategory.setAdapter(spCategoryAdapter);
			ResetSP24(iMode);
		}
	}

	private void ResetSP24(int iMode) {
		
		ArrayList<String> lists = new ArrayList<String>();
		lists.clear();
		// "Item" has no second word, so choosing "Show All" from this placeholder runs only the
		// reset branch of onItemSelected.
		lists.add("Item");
		lists.add("Show All");

		ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_category_item, lists);
		if (iMode != 5) 
			spSelect.setAdapter(spAdapter);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.spinnerv1:
			Log.i("3329 index", MsgUtil.uCSTR(spCategory.getSelectedItemPosition()));
			// Every category change arrives here, including those made in code by setSelection,
			// and is dispatched by position.
			RegistAVItemSpinner(spCategory.getSelectedItemPosition());
			break;
		case R.id.spinnerv2:
			
			// "Show All" resets the list to every video and rebuilds both spinners.
			if (spSelect.getSelectedItem().toString().trim().equals("Show All")) {
				ReDefinePlayList("Reset", "");
				RegistAVSpinner(2);
			}
			// The first entry of the select list carries the filter key as its second word. For
			// the folder list, "  12 Folders" trims and splits to ["12", "Folders"], so choosing "
			// Movies" calls ReDefinePlayList("Folders", "Movies").
			if (spSelect.getSelectedItemPosition() > 0) {
				String[] sp_item0 = spSelect.getItemAtPosition(0).toString().trim().split(" ");
				if (sp_item0.length > 1)
					ReDefinePlayList( sp_item0[1], spSelect.getSelectedItem().toString().trim());
			}
			break;
		}
	}

	private void ReDefinePlayList(String key, String str) {
		String title ="";
		// The list and count on show are kept so that a search with no match can put them back.
		int[] shownList = AmpBaseActivity.iVideoPlayList;
		int shownCount = AmpBaseActivity.iMediaCount;

		AmpBaseActivity.iMediaCount = 0;
		
		// A bracketed key such as "[ Video title ]" gives " of  'cat'", a folder gives " in
		// Movies", and a reset with an empty str gives "  Videos". The title is shown after the
		// count.
		if ( key.contains("[ ") ) title = " of  '" + str + "'";
		else {
			if ( str.trim().length() == 0) title = "  Videos";
			else title = " ";
		}
		// Matches are written to the front of a new array sized for every video, and iMediaCount
		// counts how many of its entries are valid.
		AmpBaseActivity.iVideoPlayList = new int[AmpBaseActivity.videoItems.size()];
		
		// A key that none of these branches know, such as "Search", leaves iMediaCount at 0 and
		// counts as no match.
		if ( key.equals ("Folders")) {
			for (int i = 0; i < AmpBaseActivity.videoItems.size(); i++ ) {
				String[] filePathSplit = AmpBaseActivity.videoItems.get(i).Path.split("/") ;
				// The parent folder is the path segment before the file name, so
				// "/sdcard/Movies/a.mp4" matches "Movies". A Path therefore needs at least one
				// "/".
				if ( filePathSplit[filePathSplit.length - 2].equals(str) ) {
					AmpBaseActivity.iMediaCount++;
					AmpBaseActivity.iVideoPlayList[AmpBaseActivity.iMediaCount-1] = i;
				}
			}
			title += "in " + str;
		}
		else if (key.contains("File  Name")) {
			for (int i = 0; i < AmpBaseActivity.videoItems.size(); i++ ) {

				// Matching is a case-insensitive substring test, so an empty search string matches
				// every video.
				if (AmpBaseActivity.videoItems.get(i).Path.toUpperCase().contains(str.toUpperCase()) ) {
					AmpBaseActivity.iMediaCount++;
					AmpBaseActivity.iVideoPlayList[AmpBaseActivity.iMediaCount-1] = i;
				}
			}
		}
		else if (key.contains("Video title")) {
			for (int i = 0; i < AmpBaseActivity.videoItems.size(); i++ ) {

				if (AmpBaseActivity.videoItems.get(i).getTitle().toUpperCase().contains(str.toUpperCase()) ) {
					AmpBaseActivity.iMediaCount++;
					AmpBaseActivity.iVideoPlayList[AmpBaseActivity.iMediaCount-1] = i;
				}
			}
		}
		else if (key.equals("Reset") ) {
			for (int i = 0; i < AmpBaseActivity.videoItems.size(); i++)
				AmpBaseActivity.iVideoPlayList[i] = i;
			AmpBaseActivity.iMediaCount = AmpBaseActivity.videoItems.size();
			// Selecting category 0 fires onItemSelected with position 0, which RegistAVItemSpinner
			// ignores, so no search dialog opens.
			spCategory.setSelection(0);
		}
		
		// With no match the grid keeps its previous adapter and the list and count it shows.
		if (AmpBaseActivity.iMediaCount > 0)  {
			getActivity().setTitle(String.valueOf(AmpBaseActivity.iMediaCount) + title);
		    if (iSortOrder > 0) 
		    	sortByName(AmpBaseActivity.iMediaCount);
			adMediaGrid = new AdapterMediaGrid(getActivity(), R.layout.cell4grid, iBrowseMode);
			videoGrid.setAdapter(adMediaGrid);
		} else {
			AmpBaseActivity.iVideoPlayList = shownList;
			AmpBaseActivity.iMediaCount = shownCount;
			MsgUtil.M("Match Not Found");
		}
		
	}
	
	/**
	 * Sorts the first iCount entries by title. Titles that pass StringUtil.isEnglish are placed
	 * after all the others. Each entry is the title, "\0" and the index, so the whole string is
	 * compared: "\0" sorts before any character, so a title comes before the longer titles it
	 * begins, and equal titles are ordered by index as text ("10" before "2").
	 */
	private void sortByName(int iCount) {
		ArrayList<String> list = new ArrayList<String>();
	    ArrayList<String> listwd = new ArrayList<String>();
	    String[] outputStrWord;
	    
		// Example: for titles "b" (index 0) and "a" (index 1), both passing isEnglish, ascending
		// order puts the "a" entry first, so the first two slots become [1, 0].
		for (int i = 0; i< iCount; i++ ) {
			String listWord = AmpBaseActivity.videoItems.get(AmpBaseActivity.iVideoPlayList[i]).getTitle(); 

			if (StringUtil.isEnglish(listWord) ) {
				listwd.add(listWord + "\0" +String.valueOf(AmpBaseActivity.iVideoPlayList[i]));
			} else {
				list.add(listWord + "\0" +String.valueOf(AmpBaseActivity.iVideoPlayList[i]));
			}
		}
		
		String[] outputStr = list.toArray(new String[list.size()]);
		outputStrWord = listwd.toArray(new String[listwd.size()]);
		
		// Order 1 sorts ascending and order 2 descending. Any other value keeps the collected
		// order, with the titles that fail isEnglish first.
		if (iSortOrder == 1) {
			 Arrays.sort(outputStr);
			 Arrays.sort(outputStrWord);
		} else if (iSortOrder == 2) {
			Arrays.sort(outputStr, Collections.reverseOrder());
			Arrays.sort(outputStrWord, Collections.reverseOrder());
		}
				//Fill the sorted indexes back into iVideoPlayList[]
		int nonEnglishCount = outputStr.length;

		for (int i = 0; i < nonEnglishCount; i++) {
			String[] parseStr =  outputStr[i].split("\0");
			AmpBaseActivity.iVideoPlayList[i] = Integer.parseInt(parseStr[parseStr.length -1]);
		}
		for (int k = 0; k < outputStrWord.length; k++) {
			String[] parseStrWord =  outputStrWord[k].split("\0");
			AmpBaseActivity.iVideoPlayList[k + nonEnglishCount] = Integer.parseInt(parseStrWord[parseStrWord.length -1]);
		}
	}

	private void RegistAVItemSpinner(int i) {

		// Position 0 does nothing. Every position not listed, including 2 and 3, forces the
		// keyboard up and opens the search dialog.
		switch (i) {
		case 0:
			break;
		case 1: //Folder
			// The folder list is built once and reused on later choices. With no videos it stays
			// empty and spSelect is left as it was.
			if (videoFolder.size() == 0 )	SearchVideoFolder();
			if ( videoFolder.size() > 0 ) {
				spSelect.setAdapter( StringUtil.sizedStringAdapter(activity, videoFolder) );
				// performClick opens the folder dropdown straight away, except while saved
				// positions are being replayed.
				if (!restoring) spSelect.performClick();
			}
			break;
		case 4: //Show All.
			ReDefinePlayList("Reset", "");
			ResetSP24(iBrowseMode);
			break;
		default:  	 	//Search
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
			typeSearchKeyword(spCategory.getSelectedItem().toString());
			break;
		}
	}

	private void typeSearchKeyword(String str) {
		
				
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		final View view = inflater.inflate(R.layout.dialog, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setView(view);

		final EditText userInput = view
				.findViewById(R.id.editTextDialogUserInput);
		// The dialog cannot be cancelled, so it closes only through OK or Cancel. Both buttons
		// hide the keyboard and rebuild the spinners.
		alertDialogBuilder.setTitle(str)
		    .setCancelable(false)
			.setPositiveButton("OK",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {

						SearchKey = userInput.getText().toString();
						InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,0);
					String sp1_key;
					// With iBrowseMode at 2 the key is the category label, for example "[ Video
					// title ]", which selects the title search in ReDefinePlayList.
					if (iBrowseMode < 3) sp1_key = spCategory.getSelectedItem().toString(); 
					else sp1_key = "";
					Log.i("sp1_key", sp1_key + "\n" + SearchKey);
					ReDefinePlayList(sp1_key, SearchKey);
					RegistAVSpinner(iBrowseMode);
				}
			  })
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {

					dialog.cancel();
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,0);
					RegistAVSpinner(iBrowseMode);
				}
			});
		
		AlertDialog alertDialog = alertDialogBuilder.create();
 
		// show it
		alertDialog.show();
	}

	private void SearchVideoFolder() {

		if ( ! AmpBaseActivity.isVideoScanCompleted )
			AmpBaseActivity.getVideoItems(activity, rootLayout);
		
		HashSet<String> folderSet = new HashSet<String>();
		if (AmpBaseActivity.videoItems.size() > 0) {
			for (int i =0; i < AmpBaseActivity.videoItems.size(); i++) {
				String[] filePathSplit = AmpBaseActivity.videoItems.get(i).Path.split("/");
				// Each distinct parent folder is kept once, with a leading space that
				// onItemSelected trims off again.
				folderSet.add(" " + filePathSplit[filePathSplit.length - 2]);
			}
			// The header goes first because onItemSelected reads the key "Folders" from it. For
			// example, paths /a/Movies/x, /a/Movies/y and /b/Clips/z give "  2 Folders", then "
			// Clips" and " Movies" in ascending order.
			videoFolder.add("  " + String.valueOf(folderSet.size())+" Folders");
			//Do sort
			ArrayList<String> list = new ArrayList<String>();
			Iterator<String> vfIter = folderSet.iterator();
			while (vfIter.hasNext()) {
			   list.add(vfIter.next());
			}
			if (iSortOrder == 1) {
				Collections.sort(list);
			} else if (iSortOrder == 2) {
				String[] outputStr = list.toArray(new String[list.size()]);
				Arrays.sort(outputStr, Collections.reverseOrder());
				list = new ArrayList<String>(Arrays.asList(outputStr));
			}
			videoFolder.addAll(list);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_FLING :
              flingingMediaGrid = true;
        break;
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                flingingMediaGrid = true;
              break;
        // Once scrolling stops, the adapter is told its data changed so the visible cells are
        // redrawn.
        case OnScrollListener.SCROLL_STATE_IDLE :
        	flingingMediaGrid = false;
              adMediaGrid.notifyDataSetChanged();
        break;
        }
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
		
	}
}
