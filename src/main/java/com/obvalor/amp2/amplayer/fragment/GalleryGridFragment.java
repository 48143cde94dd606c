/*
 * Shows the device's images in a grid and lets the user narrow it by folder or by a text search,
 * then opens a tapped image in a pager activity. Data lives in statics on AmpBaseActivity:
 * galleryItems holds every scanned image, and iGalleryPlayList holds the indexes into it that the
 * grid shows, with iMediaCount as their number. onResume builds the spinners, scans if needed,
 * sorts, sets the adapter and restores saved spinner and scroll positions. Spinner selections call
 * ReDefinePlayList, which rebuilds the index list and a new adapter. Thumbnails load on a thread
 * pool only while the grid is not moving, and are cached by path.
 */
package com.obvalor.amp2.amplayer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.obvalor.amp2.amplayer.AmpBaseActivity;
import com.obvalor.amp2.amplayer.AmpMainActivity;
import com.obvalor.amp2.amplayer.ConstantNameValue.MediaInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.customConstants;
import com.obvalor.amp2.amplayer.R;
import com.obvalor.amp2.amplayer.SharedPreferences.SharedPreferenceUtil;
import com.obvalor.amp2.amplayer.Util.ExtendedDataHolder;
import com.obvalor.amp2.amplayer.Util.MsgUtil;
import com.obvalor.amp2.amplayer.Util.StringUtil;
import com.obvalor.amp2.amplayer.ivPagerScreenActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class GalleryGridFragment extends Fragment implements AdapterView.OnItemSelectedListener,
AbsListView.OnScrollListener, AdapterView.OnItemClickListener{
	
	private Activity activity;	
	Cursor cGallery;
	String SearchKey = ""; 
	Boolean flingingGV = false;
	static  Boolean flingingMediaGrid=false;
	/**
	 * iBrowseMode is set to 3 in onActivityCreated, and every switch on it handles only that
	 * value.
	 */
	int iCurrentIndex, iBrowseMode, iAudioIndex, iMusicFolder, iVideoFolder, iGalleryFolder, iCurrentCursorName;	
	int idxEdit;
	String [] GalleryFolder, VideoFolder, MusicFolder;
	ArrayList<String> galleryFolder, videoFolder, musicFolder, musicAlbum, musicArtist;
	private GridView gvGallery;
	private AdapterGalleryGrid adMediaGrid;
	private Spinner spCategory, spSelect;

	/**
	 * Saved spinner positions and first visible grid row; -1 means there is nothing to restore.
	 */
	private int saveRestoreCategoryIndex;
	private int saveRestoreSelectIndex;
	private int saveRestoreScrollIndex;
	/**
	 * True between a state save or restore and the delayed scroll restore; while set, choosing the
	 * folder category does not pop open the folder list.
	 */
	private boolean restoring;
	private View rootLayout;

	private int iSortOrder;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHasOptionsMenu(true);
		View rootView = inflater.inflate(R.layout.fragment_gallerygrid, container, false);

		return rootView;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		activity = getActivity();
		rootLayout = getView().findViewById(R.id.rootLayout);
		gvGallery = getView().findViewById(R.id.gridGallery);
		spCategory = getView().findViewById(R.id.spinnerg1);
		spSelect = getView().findViewById(R.id.spinnerg2);

		gvGallery.setOnItemClickListener(this);
		gvGallery.setOnScrollListener(this);

		spCategory.setOnItemSelectedListener(this);
		spSelect.setOnItemSelectedListener(this);

		// Replacing the shared list and clearing the scan flag makes onResume scan the gallery
		// again for each new fragment.
		AmpBaseActivity.galleryItems = new ArrayList<>(); 
		AmpBaseActivity.isGalleryScanCompleted = false;

		iBrowseMode = 3;
		
		galleryFolder = new ArrayList<String>();

		if (savedInstanceState == null){
			saveRestoreCategoryIndex = -1;
			saveRestoreSelectIndex = -1;
			saveRestoreScrollIndex = -1;
			restoring = false;
		}else{			
			saveRestoreCategoryIndex = savedInstanceState.getInt(customConstants.CATEGORY_INDEX);
			saveRestoreSelectIndex = savedInstanceState.getInt(customConstants.SELECT_INDEX);
			saveRestoreScrollIndex = savedInstanceState.getInt(customConstants.SCROLL_INDEX);
			restoring = true;
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();		
		
		// Spinner adapters are rebuilt before the scan, so any restored selection is applied later
		// by RestoreStatus.
		RegistGallerySpinner(iBrowseMode);
		if (!AmpBaseActivity.isGalleryScanCompleted)	AmpBaseActivity.getGalleryList_Cursor(activity, rootLayout);
		
		if (AmpBaseActivity.galleryItems.size() > 0) {

			// An order of 0 leaves the scan order.
			iSortOrder = ((AmpMainActivity)activity).getSortOrder(iBrowseMode);
			if (iSortOrder>0) sortByName(AmpBaseActivity.iMediaCount);

			adMediaGrid = new AdapterGalleryGrid(activity);
			gvGallery.setAdapter(adMediaGrid);
			RestoreStatus();
		}


	}
	
	// Sorts the play list by path; English paths come after the others
	private void sortByName(int iCount){
		// Rebuilds the first iCount slots of iGalleryPlayList. Paths for which
		// StringUtil.isEnglish is true go into englishPathList and are written after all other
		// paths. Order 1 sorts each group ascending, order 2 descending; any other value keeps the
		// scan order within each group.
		ArrayList<String> pathList = new ArrayList<String>(); 
		ArrayList<String> englishPathList = new ArrayList<String>(); 
		String imagePath;
		
		for (int i = 0; i < iCount; i++){
			imagePath = AmpBaseActivity.galleryItems.get(AmpBaseActivity.iGalleryPlayList[i]).getPath(); 
			if (StringUtil.isEnglish(imagePath)) englishPathList.add(imagePath + "_" + String.valueOf(AmpBaseActivity.iGalleryPlayList[i]));
			else pathList.add(imagePath + "_" + String.valueOf(AmpBaseActivity.iGalleryPlayList[i]));		
		}
		
		String[] paths = pathList.toArray(new String[pathList.size()]);
		String[] englishPaths = englishPathList.toArray(new String[englishPathList.size()]);
		// Both groups are sorted on the full "path_index" string, so entries with equal paths are
		// ordered by their index text.
		switch(iSortOrder){
		case 1:
			Arrays.sort(paths);
			Arrays.sort(englishPaths);
			break;
		case 2:
			Arrays.sort(paths,Collections.reverseOrder());
			Arrays.sort(englishPaths,Collections.reverseOrder());
			break;
		}

		for(int i=0; i < paths.length; i++){
			String[] holder = paths[i].split("_");
			AmpBaseActivity.iGalleryPlayList[i] = Integer.parseInt(holder[holder.length-1]);
		}

		for(int i=0; i < englishPaths.length; i++){
			String[] holder = englishPaths[i].split("_");
			// English entries are written after the others, starting at paths.length.
			AmpBaseActivity.iGalleryPlayList[paths.length + i] = Integer.parseInt(holder[holder.length-1]);
		}		
	}
	
	/**
	 * The sub-spinner and scroll restores are posted with delays of 500 ms and 1000 ms. This lets
	 * the category selection build its sub list first and lets the grid lay out before it is
	 * scrolled. The scroll step also clears restoring, which lets later folder selections pop open
	 * their list again.
	 */
	private void RestoreStatus(){
		// Set spinner selection based on input
		if(saveRestoreCategoryIndex>-1){
			spCategory.setSelection(saveRestoreCategoryIndex);
		}

		// Reset spinner selection to previous after a delay
		if(saveRestoreCategoryIndex>-1){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					spSelect.setSelection(saveRestoreSelectIndex);
				}
			}, 500);
		}
		
		// Reset scroll position after long delay
		if (gvGallery !=null && saveRestoreSelectIndex>-1){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					gvGallery.setSelection(saveRestoreScrollIndex);
					restoring = false;
				}
			}, 1000);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outstate){
		super.onSaveInstanceState(outstate);

		// Save the spinners and Media grid position
		saveRestoreCategoryIndex = spCategory.getSelectedItemPosition();
		saveRestoreSelectIndex = spSelect.getSelectedItemPosition();
		saveRestoreScrollIndex = gvGallery.getFirstVisiblePosition();

		outstate.putInt(customConstants.CATEGORY_INDEX, saveRestoreCategoryIndex);
		outstate.putInt(customConstants.SELECT_INDEX, saveRestoreSelectIndex);
		outstate.putInt(customConstants.SCROLL_INDEX, saveRestoreScrollIndex);
		restoring = true;
	}

	// Gallery menu setting
	private void RegistGallerySpinner(int browsemode){

		ArrayList<String> list = new ArrayList<String>();

		switch (browsemode){
		/*-- Gallery mode */
		case 3:
			list.add("Search");
			list.add("Folder");  	  	  	
			list.add("[ File   ]"); 
			list.add("Show All");
			break;
		}

		spCategory.setAdapter(StringUtil.sizedStringAdapter(activity, list));
		ResetG2Spinner(browsemode);
	}
	
	// Fill the sub spinner with its default items
	private void ResetG2Spinner(int browsemode){
		ArrayList<String> list = new ArrayList<String>();
		list.clear();

		list.add("Item");
		list.add("Show All");

		final ArrayAdapter<CharSequence> adapter = new ArrayAdapter(getActivity(), android.R.layout.select_dialog_item, list);
		spSelect.setAdapter(adapter);
	}
	
	@Override
	public void onPause(){
		super.onPause();		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		// The row position is mapped through iGalleryPlayList because the grid shows filtered and
		// sorted indexes, not raw galleryItems positions.
		System.gc();
		switch (parent.getId()) {	
		case R.id.gridGallery: //grid gallery item
			PlayMedia(AmpBaseActivity.galleryItems.get(AmpBaseActivity.iGalleryPlayList[pos]).path, true, v, pos);
			break;
		}
	}

	/**
	 * Only images (avFileType 3) open. The pager gets only the image paths among the first
	 * iMediaCount play-list entries, in grid order, and pos is reset to where str falls in that
	 * list. The list goes through ExtendedDataHolder rather than the intent; the slideshow, rotate
	 * and info preferences go as extras.
	 */
	public void PlayMedia(String str, Boolean Type, View v, int pos){
		Intent play;
		// open gallery
		if (MediaInfo.avFileType(str)==3){
			ArrayList<String>strPaths = new ArrayList<String>();
			strPaths.clear();

			String fileType = "";

			for (int i=0; i < AmpBaseActivity.iMediaCount; i++){
				fileType = MediaInfo.avFileType(AmpBaseActivity.galleryItems.get(AmpBaseActivity.iGalleryPlayList[i]).path)==3? "IMG":"AV";
				if (fileType=="IMG") strPaths.add(AmpBaseActivity.galleryItems.get(AmpBaseActivity.iGalleryPlayList[i]).path);
			}

			// With duplicate paths, the last match wins.
			for (int i = 0; i < strPaths.size(); i++) if (strPaths.get(i).equals(str)) pos = i;

			play = new Intent(getActivity().getApplicationContext(), ivPagerScreenActivity.class);
			ExtendedDataHolder.getInstance().putExtra("paths", strPaths);
			play.putExtra("position", pos);
			play.putExtra("imageSlideShow", SharedPreferenceUtil.getImageSlideshow(this.getActivity()));
			play.putExtra("imageRotate", SharedPreferenceUtil.getImageRotate(this.getActivity()));
			play.putExtra("imageInfo", SharedPreferenceUtil.getImageInfo(this.getActivity()));
			startActivity(play);

		} else{
			MsgUtil.M("Support file type ;\n\nAudio, Video, Image files");  
		}
	}


	/**
	 * Duplicates are dropped through a HashSet, so the returned order does not follow the input
	 * order.
	 */
	private ArrayList<String> removeDuplicates(ArrayList<String> array){
		ArrayList<String> arrayholder = new ArrayList<String>();
		Set<String> s = new HashSet<String>();
		s.addAll(array);

		arrayholder.clear();	arrayholder.addAll(s);
		return arrayholder;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {

		switch (parent.getId()) {	
		case R.id.spinnerg1:
			Registg2Spinner(spCategory.getSelectedItemPosition());
			break;
		// The filter key comes from the first sub-spinner entry's second word. For a folder list
		// headed "  12 Folders", trimming and splitting on spaces gives "Folders", the key
		// ReDefinePlayList tests for. The selected folder is trimmed, so " Camera" becomes
		// "Camera".
		case R.id.spinnerg2:
			if (spSelect.getSelectedItem().toString().trim().equals("Show All")){
				ReDefinePlayList("Reset", "");
				Registg2Spinner(3);
			}

			if (spSelect.getSelectedItemPosition() > 0)
				ReDefinePlayList((spSelect.getItemAtPosition(0).toString()).trim().split(" ")[1],spSelect.getSelectedItem().toString().trim());
			break;
		}
	}
	
	/**
	 * category is a category spinner position: 0 Search does nothing, 1 Folder fills the
	 * sub-spinner with folders, 2 "[ File   ]" asks for a search text, and 3 Show All resets the
	 * list and rebuilds both spinners.
	 */
	private void Registg2Spinner(int category){
		switch(category){
		case 3:  //gallery
			if(spCategory.getSelectedItem().toString().trim().equals("Show All")) ReDefinePlayList("Reset", "");
			RegistGallerySpinner(iBrowseMode);
			break;

		case 0:
			break;
		case 1:

			// galleryFolder is filled once. SearchGalleryFolder appends to it, so calling it again
			// would add the entries twice.
			if (galleryFolder.size()==0) SearchGalleryFolder();

			if (galleryFolder.size()>0){
				
				spSelect.setAdapter(StringUtil.sizedStringAdapter(activity, galleryFolder));
				if (!restoring) spSelect.performClick();  //auto popup the list if default spinner again.
			} 
			break;

		case 2:
			// The keyboard is forced open for the dialog's text field, and both dialog buttons
			// toggle it closed again.
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			typeSearchKeyword(spCategory.getSelectedItem().toString());
			break;		
		}
	}
	
	/**
	 * On OK, the typed text becomes SearchKey, and the category label ("[ File   ]" when reached
	 * from category 2) is the filter key. Both buttons then rebuild the spinners so the category
	 * returns to its first entry.
	 */
	private void typeSearchKeyword(String Title){
		Context context = getActivity();
		LayoutInflater li   = LayoutInflater.from(context);
		View promptsView = li.inflate(R.layout.dialog, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setView(promptsView);
		final EditText userInput = promptsView.findViewById(R.id.editTextDialogUserInput);

		// set dialog message
		alertDialogBuilder
		.setTitle(Title)
		.setCancelable(false)
		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				// get user input as the search key
				SearchKey = userInput.getText().toString();

					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
					final String sp1_key = spCategory.getSelectedItem().toString();
					Log.i("sp1_key", sp1_key + "\n" + SearchKey); 
					ReDefinePlayList(sp1_key, SearchKey);
					Registg2Spinner(iBrowseMode);
			}
		
				})
			.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
					Registg2Spinner(iBrowseMode);
					}
				});
		
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
	}
	/**
	 * Matches are counted into a full-size array and then trimmed to iMediaCount, so the adapter's
	 * getCount (the array length) equals the match count. The previous list and count are kept, so
	 * a search with no match leaves the grid as it was.
	 */
	private void ReDefinePlayList(String newkey, String newValue){
		int[] shownList = AmpBaseActivity.iGalleryPlayList;
		int shownCount = AmpBaseActivity.iMediaCount;
		AmpBaseActivity.iMediaCount = 0;
		String sMessage ="";

			switch (iBrowseMode){
			
			case 3:
				AmpBaseActivity.iGalleryPlayList = new int[AmpBaseActivity.galleryItems.size()];
				
				if (newkey.equals("Folders")){
					for (int i = 0; i < AmpBaseActivity.galleryItems.size(); i++){					
						// A folder match compares the second-to-last path segment:
						// "/storage/DCIM/Camera/a.jpg" splits to "Camera". A path with no "/"
						// would have no such segment.
						String[] src = AmpBaseActivity.galleryItems.get(i).path.split("/");
						if (src[src.length-2].equals(newValue)){ AmpBaseActivity.iMediaCount++; AmpBaseActivity.iGalleryPlayList[AmpBaseActivity.iMediaCount-1] = i; }						
					}
					sMessage = " in "+ newValue;
					
				} else if (newkey.contains("[ File   ]")){
					for (int i = 0; i < AmpBaseActivity.galleryItems.size(); i++){
						// File search is a case-insensitive substring test on the whole path, so a
						// folder name in the path also matches.
						if (AmpBaseActivity.galleryItems.get(i).path.toUpperCase().contains(newValue.toUpperCase())){
							AmpBaseActivity.iMediaCount++; AmpBaseActivity.iGalleryPlayList[AmpBaseActivity.iMediaCount-1] = i;
						}
					}
					sMessage = " of  '" + newValue +"'";
					
				} else if (newkey.equals("Reset")){
							for (int i = 0; i < AmpBaseActivity.galleryItems.size(); i++) AmpBaseActivity.iGalleryPlayList[i] = i;
							AmpBaseActivity.iMediaCount = AmpBaseActivity.galleryItems.size();
							// Returning the category to index 0 ("Search") stops the "Show All"
							// category from staying selected.
							spCategory.setSelection(0);
							sMessage = "" + " Pictures" ;
				}

				if (AmpBaseActivity.iMediaCount>0) {
					// cut out diff between gallerAry and its actucal file No.

					int [] tem = new int[AmpBaseActivity.iMediaCount];				
					System.arraycopy(AmpBaseActivity.iGalleryPlayList, 0, tem, 0, AmpBaseActivity.iMediaCount );			
					AmpBaseActivity.iGalleryPlayList = new int[AmpBaseActivity.iMediaCount];
					System.arraycopy(tem, 0, AmpBaseActivity.iGalleryPlayList, 0, AmpBaseActivity.iMediaCount );			
					// Every rebuilt list is first ordered by file name descending. sortByName then
					// reorders it only when a sort order above 0 was read in onResume.
					AmpBaseActivity.iGalleryPlayList = SortByNameDesc(AmpBaseActivity.iGalleryPlayList);

					if (AmpBaseActivity.galleryItems.size() > 0) {
						if (iSortOrder>0) sortByName(AmpBaseActivity.iMediaCount);
						// A new adapter, rather than notifyDataSetChanged, is used so the grid
						// starts again from its top.
						adMediaGrid = new AdapterGalleryGrid(getActivity().getApplicationContext());
						gvGallery.setAdapter(adMediaGrid);
						getActivity().setTitle(String.valueOf(AmpBaseActivity.iMediaCount) + " " +sMessage);
					}
				} else {
					// With no match the grid keeps the list it shows.
					AmpBaseActivity.iGalleryPlayList = shownList;
					AmpBaseActivity.iMediaCount = shownCount;
					getActivity().setTitle("No image found");
				}
				break;

		}
	}
	
	/**
	 * Returns the same indexes ordered by file name only (the last path segment), descending,
	 * using the same name + "_" + index scheme as sortByName. Returns null for an empty array, a
	 * case ReDefinePlayList avoids by calling only when the count is above 0.
	 */
	private int[] SortByNameDesc(int[] selIndex){
		String [] listArray;
		int num = selIndex.length;
		if (num < 1) return null;
		
        listArray = new String[num];
        int[] Arrayholder = new int[num];
        
		for (int i = 0; i < num; i++) {
			int idx = selIndex[i];			
			String[] src = AmpBaseActivity.galleryItems.get(idx).getPath().split("/");
			listArray[i] = src[src.length-1] + "_" + String.valueOf(idx);
		}		
		Arrays.sort(listArray,Collections.reverseOrder());
		for(int i=0; i < listArray.length; i++){
			String[] holder = listArray[i].split("_");
			Arrayholder[i] = Integer.valueOf(holder[holder.length-1]);
		}
		return Arrayholder;
	}
	
	/**
	 * Builds the folder spinner list: a header "  N Folders", where N is the count of distinct
	 * parent folder names, then those names in case-insensitive order. Each name has a leading
	 * space, which later trim calls remove. Folders with the same name in different places merge
	 * into one entry.
	 */
	private void SearchGalleryFolder(){

		if (!AmpBaseActivity.isGalleryScanCompleted) AmpBaseActivity.getGalleryList_Cursor(activity, rootLayout);
		
		final Set<String> foldersSet = new HashSet<String>();

		if (AmpBaseActivity.galleryItems.size()>0){
			for (int i = 0; i < AmpBaseActivity.galleryItems.size(); i++) {
				String[] src = AmpBaseActivity.galleryItems.get(i).path.split("/");
				foldersSet.add(" "+src[src.length-2]);
			}	
			galleryFolder.add("  " + String.valueOf(foldersSet.size()) + " Folders");
			
			ArrayList<String> folderall = new ArrayList<String>();
			for (String dirname : foldersSet) folderall.add(dirname);
			Collections.sort(folderall, String.CASE_INSENSITIVE_ORDER);	
			galleryFolder.addAll(folderall);
		}
	}
	
	@Override 
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState){

		switch (scrollState){

		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Views drawn while scrolling skipped their thumbnails, so refreshing the adapter once
			// motion stops makes getView load them.
			flingingGV = false;							
			adMediaGrid.notifyDataSetChanged(); 			
			break;
			
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: 
			flingingGV = true;
			break; 

		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			flingingGV = true;
			break;
		}
	}
	
//-- media item structure
	class iconHolder {
		public int index;
		int Type, id;
		Uri AlbumUri;
		String PathName;
	}
	
	/**
	 * Re-filters to the folder named "Camera" when the spinners show Folder / Camera. The
	 * comparison is on upper-cased, trimmed text.
	 */
	public void updateGrid(){
		// Gallery mode
		if (spCategory.getSelectedItem().toString().trim().toUpperCase().equals("FOLDER") 
				&& spSelect.getSelectedItem().toString().trim().toUpperCase().equals("CAMERA")
				&& iBrowseMode ==3){
			ReDefinePlayList("Folders", "Camera");
		}
	}
	
	public class AdapterGalleryGrid extends BaseAdapter {
		private Context mCxt;
		Cursor cGallery;
		
		public AdapterGalleryGrid(Context context) {
			this.mCxt = context;
			
			// The query runs on each adapter creation even though no row is read from it.
			this.cGallery = mCxt.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media._ID);	
			// The grid reads the shared gallery lists, not these rows, so the cursor is closed at once.
			if (this.cGallery != null) this.cGallery.close();
		}

		@Override
		public int getCount() {
			// Count and items come from the shared play list, so the list must be replaced before
			// a new adapter is set.
			return AmpBaseActivity.iGalleryPlayList.length; }

		@Override
		public Object getItem(int pos) { 
			return AmpBaseActivity.galleryItems.get(AmpBaseActivity.iGalleryPlayList[pos]);
		}

		@Override
		public long getItemId(int position) {
			return AmpBaseActivity.iGalleryPlayList[position];
		}

		@Override
		public View getView(int pos, View cvView, ViewGroup parent) {
			ImageView imv;
			if (cvView == null) {
				imv = new ImageView(mCxt);
				imv.setAdjustViewBounds(true);
				imv.setScaleType(ImageView.ScaleType.CENTER_CROP);

			} else {
				imv = (ImageView)cvView;
			}	

			// While touch-scrolling or flinging, a recycled view keeps its old image and tag, and
			// no task starts; the idle refresh draws it later.
			if (!flingingGV){
				
				// A cached bitmap is shown at once, but a task still starts and queries the
				// thumbnail again.
				Bitmap bm = AmpMainActivity.memCache.getBitmap(AmpBaseActivity.galleryItems.get(AmpBaseActivity.iGalleryPlayList[pos]).path);
				if (bm != null) {
					imv.setImageBitmap(bm);
				}
				iconHolder temp = new iconHolder();
				temp.index = pos;
				temp.Type = 3;
				temp.id = AmpBaseActivity.galleryItems.get(AmpBaseActivity.iGalleryPlayList[pos]).id;
				temp.PathName = AmpBaseActivity.galleryItems.get(AmpBaseActivity.iGalleryPlayList[pos]).path;

				imv.setTag(temp);

				// Before Honeycomb, execute already ran tasks in parallel. From Honeycomb on,
				// execute runs them one at a time, so the thread pool is named explicitly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
					new GalleryThumbTask(mCxt, imv).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else new GalleryThumbTask(mCxt, imv).execute();
			}
			return imv;
		}
	}
	
	
	/**
	 * Loads one micro thumbnail by MediaStore id off the UI thread and caches it under the path.
	 * The id and path are copied from the view's tag when the task is built, so a view rebound
	 * while the task runs can be told apart in onPostExecute.
	 */
	public class GalleryThumbTask extends AsyncTask<Void, Void, Bitmap> {

		Context cxt;
		ImageView imv;
		Bitmap bm;
		iconHolder temp;
		int id;
		String path;

		public GalleryThumbTask(Context c, ImageView v) {
			this.cxt = c;
			this.imv = v;
			temp = (iconHolder) imv.getTag();
			this.id = temp.id;
			path = temp.PathName; 
			this.bm =null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The placeholder is set only on a fresh view. A recycled view keeps its old image
			// until the new thumbnail arrives.
			if (imv.getDrawable() == null)
				imv.setImageResource(R.drawable.picture);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// The check reads AmpMainActivity's flag, not this fragment's flingingGV. When that
			// flag is set, no bitmap is loaded and null is returned.
			if (!AmpMainActivity.flingingMediaGrid) {
				bm = MediaStore.Images.Thumbnails.getThumbnail(
						cxt.getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
				AmpMainActivity.memCache.addBitmapToMemoryCache(path, bm);
			}
			return bm;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			if (isCancelled()) result = null;

			// The tag is read again because the view may have been recycled for another item. The
			// bitmap is set only if the tag still names this task's path.
			temp = (iconHolder) imv.getTag(); 
			if (imv != null && result != null
					&& (temp.PathName).equals(path)) {
				imv.setImageBitmap(result);
			}
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		super.onCreateOptionsMenu(menu, inflater);		
		DefaultMenuView(menu);	
	}

	/**
	 * The options menu is built by the activity; this fragment hides every item.
	 */
	private void DefaultMenuView(Menu menu){
		AmpMainActivity.HideAllMenuItems(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){	
		// Handle item selection
		switch (item.getItemId()) {
		// The select item only shows a message, and only when debug messages are enabled.
		case R.id.menu_select:
			if (customConstants.DEBUG_MESSAGE) MsgUtil.M("show folder / file checkbox");
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
