package com.obvalor.amp2.amplayer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.obvalor.amp2.amplayer.AV_PlayScreenActivity;
import com.obvalor.amp2.amplayer.AmpBaseActivity;
import com.obvalor.amp2.amplayer.AmpMainActivity;
import com.obvalor.amp2.amplayer.ConstantNameValue.AudioInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.MediaInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.customConstants;
import com.obvalor.amp2.amplayer.DataBindAdapter.AdapterGridRecyclerview;
import com.obvalor.amp2.amplayer.R;
import com.obvalor.amp2.amplayer.RecyclerViewerItemClickListener;
import com.obvalor.amp2.amplayer.Util.ExtendedDataHolder;
import com.obvalor.amp2.amplayer.Util.MsgUtil;
import com.obvalor.amp2.amplayer.Util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AVgridFragment extends Fragment implements AdapterView.OnItemSelectedListener {
//영상/음악 Grid(RecyclerView) 표시 Fragment 화면 구현

    private boolean restoring;
    private Activity activity;
    private AdapterGridRecyclerview recyclerViewAdapter;
    RecyclerView recyclerView;

    private int iSortOrder;
    //spCategory [습득정보 요청 범주 선택]
    private Spinner spCategory;
    private Spinner spSelect;           //spSelect [상세영역 선택 범주]
    /**
     * Static, so the count is shared by all instances and outlives the fragment.
     */
    public static int iMediaCount;                    //미디어 항목 갯수

    private int saveRestoreCategoryIndex;
    private int sp1Index;   // spinner1 항목 선택 Index
    private int sp2Index;   //spinner2 항목 선택 Index
    private int openingRightMenuIndex;
    private int saveRestoreSelectIndex; // spinner2 항목 선택 Index
    private int saveRestoreScrollIndex; //android.support.v7.widget.RecyclerView Scroll index
    private int browseMode;     // 0=NONE, 1=AUDIO, 2=VIDEO, 3=IMAGE

    ArrayList<String> musicFolder;   // 음원 폴더 목록
    ArrayList<String> musicArtist;
    ArrayList<String> musicAlbum;

    ArrayList<String> videoFolder;
    ArrayList<String> galleryFolder;

    String SearchKey = "";
    private View rootLayout;
    private int scrollIndex;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked; that handler hides every menu
        // item.
        setHasOptionsMenu(true);     }     //Menu Item 구성을 할 수 있음을 Fragment 에 전달
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();     //전달받은 변수값 bundle 에 저장
        // Without arguments the mode is 0, which matches none of the media cases in this class.
        this.browseMode = bundle == null ? 0 : bundle.getInt(MediaInfo.BROWSE_MODE); //1=음악/2=영상/3=사진

        //TopActivity 정보전달을 위한 fragment 구분번호 초기화
        this.openingRightMenuIndex = -1;
        return  inflater.inflate(R.layout.avgrid_layout, container,false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) { //onCreateView 이후 관련 Activity 속성값 생성 결과 제공
        super.onActivityCreated(savedInstanceState);
        InitComponents();       // view 및 주요 Component 초기화

        // A value of -1 in the three saved fields means nothing to restore; RestoreStatus tests
        // for it.
        if(savedInstanceState==null){
            saveRestoreCategoryIndex=-1;// 자료 키워드 입력 구분 index
            saveRestoreSelectIndex=-1;  //  AV Spinner item 선택 index
            saveRestoreScrollIndex=-1;  //  AV Grid Recyclerview scrolling position value
            restoring=false;            //  restore 처리 중 아님
        }else{
            // 재생 복귀인 경우 이전 정보를 전달받음
            saveRestoreCategoryIndex = savedInstanceState.getInt(customConstants.CATEGORY_INDEX);
            saveRestoreSelectIndex = savedInstanceState.getInt(customConstants.SELECT_INDEX);
            saveRestoreScrollIndex = savedInstanceState.getInt(customConstants.SCROLL_INDEX);
            restoring = true;   //  복원처리 시작
        }
    }

    /**
     * Besides finding views, this replaces the static lists on AmpBaseActivity with empty ones and
     * clears the scan flag, so each new fragment view starts from a new audio scan in onResume.
     * The activity must be an AmpMainActivity for the sort order cast.
     */
    private void InitComponents() {
        activity = getActivity();   //호출 activity 핸들링
        //현재  browsing 분류내 로컬 Sorting 정보 저장용
        iSortOrder=((AmpMainActivity) activity).getSortOrder(browseMode);
        //root layout: 오디오 목록 스캔시 전달
        rootLayout = getView().findViewById(R.id.rootLayout);

        // 음악/영상/이미지 대응 RecyclerView 초기화
        this.recyclerView = getView().findViewById(R.id.recyclerviewGrid);
        recyclerView.addOnItemTouchListener(
                new RecyclerViewerItemClickListener(activity, new RecyclerViewerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        //클래스 기능상 binding 구조로 onitemclickListener 재정의
                        //조회된 표시항목 위치값에 대한 구현부분 별도 Callback
                        AudioVideoItemClick(position);
                    }
                })
        );

        //spCategory [습득정보 요청 범주 선택]
        //spSelect 상세영역 선택 범주 Spinner 의 조건부 표시 레이아웃
        spCategory = getView().findViewById(R.id.spinner1);
        spSelect = getView().findViewById(R.id.spinner2);
        spCategory.setOnItemSelectedListener(this);
        spSelect.setOnItemSelectedListener(this);
        //정의된 Value 배열로 Spanner 항목 리스트 생성 Bind
        //browseMode: 1=AUDIO, 2=VIDEO, 3=IMAGE
        RegistAVSpinner(this.browseMode);

        AmpMainActivity.isAudioScanCompleted = false;   //Audio Scanning 여부
        AmpBaseActivity.audioItems = new ArrayList<>();     //전체 audio file 목록
        AmpBaseActivity.audioPlayList = new ArrayList<>();      //현재 재생 목록

        musicFolder = new ArrayList<>();    //탐색정보 생성 folder 목록
        musicArtist = new ArrayList<>();    //탐색정보 생성 artist 목록
        musicAlbum = new ArrayList<>();     //탐색정보 생성 album 목록

        videoFolder = new ArrayList<>();
        AmpBaseActivity.videoPlayList = new ArrayList<>();

        galleryFolder = new ArrayList<>();
    }

    /**
     * Only audio mode opens the player; every other mode returns. position indexes audioPlayList
     * as shown in the grid, after any sort. The list travels through ExtendedDataHolder, while the
     * bundle carries the mode, the clicked index and a start position of 0.
     */
    private void AudioVideoItemClick(int position) {
        Bundle bundle = new Bundle();//RecyclerView Click & Run
        // 음악, 영상의 경우 재생Activity로 이동
        switch (browseMode){ //1=AUDIO, 2=VIDEO, 3=IMAGE
            case MediaInfo.MODE_AUDIO: break;//음악모드 진입
            case MediaInfo.MODE_VIDEO: return;     //영상모드 진입
            default: return;
        }
        //case 1일때만 정상진행됨
        //재생목록이 없으면 진행 안함
        if(AmpBaseActivity.audioPlayList.size()<1) return;

        bundle.putInt(customConstants.MEDIA_TYPE, this.browseMode
        );//1=AUDIO, 2=VIDEO, 3=IMAGE

        //여분데이터 조회할 dataClass Holder 추출 및 재생정보 설정 bundle 적용
        ExtendedDataHolder.getInstance().putExtra(
                customConstants.ITEM_LIST, AmpBaseActivity.audioPlayList) ;
        bundle.putInt(customConstants.CLICKED_INDEX, position);// 클릭된 항목 index
        //지정된 activity 로 이동
        Intent intent = new Intent(activity, AV_PlayScreenActivity.class);
        //재생으로 이동할 지점
        bundle.putInt(customConstants.PLAY_POSITION, 0);		//재생시작 위치 (처음위치)
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Audio mode always starts a new audioPlayList from iMediaIndexList and sorts it when
     * iSortOrder is above 0. Without an index list no AUDIO_LIST entry goes into the bundle. The
     * video branch starts a new videoPlayList too; the image branch adds onto its existing list.
     * The grid has three columns.
     */
    private void MakeRecyclerView(){        //Grid 표시용 RecyclerView Adapter 구성
        Bundle bundle = new Bundle();
        bundle.putInt("BROWSE_MODE", this.browseMode);
        //Adapter 로 전달할 조회조건에 맞는 목록생성
        switch(this.browseMode){
            case MediaInfo.MODE_AUDIO:
                AmpBaseActivity.audioPlayList = new ArrayList<>();
                if( AmpBaseActivity.iMediaIndexList != null){
                    //게시할 목록 정리
                    for(int i : AmpBaseActivity.iMediaIndexList){
                        AmpBaseActivity.audioPlayList.add(AmpBaseActivity.audioItems.get(i));
                    }
                    if (iSortOrder>0){
                        AmpBaseActivity.audioPlayList = sortByName(AmpBaseActivity.audioPlayList);
                    }
                    bundle.putParcelableArrayList("AUDIO_LIST", AmpBaseActivity.audioPlayList );
                }
                break;
            case MediaInfo.MODE_VIDEO:
                AmpBaseActivity.videoPlayList = new ArrayList<>();
                for(int i : AmpBaseActivity.iMediaIndexList){
                    AmpBaseActivity.videoPlayList.add(AmpBaseActivity.videoItems.get(i));
                }
                bundle.putParcelableArrayList("VIDEO_LIST", AmpBaseActivity.videoPlayList );
                break;

            case MediaInfo.MODE_GALLERY:
                for(int i : AmpBaseActivity.iMediaIndexList ){
                    AmpBaseActivity.imagePlayList.add(AmpBaseActivity.galleryItems.get(i));
                }
                bundle.putParcelableArrayList("IMAGE_LIST", AmpBaseActivity.imagePlayList );
                break;
        }
        // Grid Adapter 생성 및 데이터 바인딩 준비
        recyclerViewAdapter = new AdapterGridRecyclerview(bundle);
        //사진화면 정렬용 GridLayoutManager
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity() , 3 ));// # of columns 3개씩 정렬
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //recyclerView 표시 항목을 Binding
        recyclerView.setAdapter(recyclerViewAdapter);
    }

    /**
     * Orders the play list by file name, upper-cased so case does not matter. Each name gets "_k"
     * appended, k being its position in the input. After sorting, the part after the last
     * underscore leads back to the item, so underscores inside file names do no harm. Example:
     * "/sd/b_x.mp3" at 0 and "/sd/A.mp3" at 1 become "B_X.MP3_0" and "A.MP3_1", and ascending
     * order gives items 1, 0. Names that StringUtil.isEnglish rejects always come before the rest,
     * in both directions. The suffix takes part in the comparison, so equal names are ordered by k
     * as text ("_10" before "_2"). Any iSortOrder other than 1 or 2 keeps both groups in input
     * order.
     */
    private ArrayList<AudioInfo>  sortByName(ArrayList<AudioInfo> audioPlayList) {
        //리스트 자료만 별도 배열로 복제하여 Sort정렬시킴
        int iCnt = audioPlayList.size();
        ArrayList<String> nonEnglishList = new ArrayList<>();
        ArrayList<String> englishList = new ArrayList<>();
        String[] englishNames;    //Sort 정렬 대상 Array
        String[] nonEnglishNames;    //Sort 정렬 대상 Array
        int[] indexNum = new int[iCnt];
        ArrayList<AudioInfo>file = new ArrayList<>();

        for (int k = 0; k < iCnt; k++) {
            String fileName = audioPlayList.get(k).getMusicPathName();
            String[] strPartition = fileName.split("/");
            fileName = strPartition[strPartition.length - 1].toUpperCase(); //대소문자혼합시 대문자기준 처리
            if (!StringUtil.isEnglish(fileName)) {
                nonEnglishList.add(fileName+"_"+String.valueOf(k));
            } else {
                englishList.add(fileName+"_"+String.valueOf(k));
            }
        }
        nonEnglishNames = nonEnglishList.toArray(new String[nonEnglishList.size()]); // 영문 이외 우선
        englishNames = englishList.toArray(new String[englishList.size()]);
//  iSortOrder: 0=Default / 1=Asc(오름차순) / 2=Desc(내림차순)
        switch (iSortOrder){    //
            case 1:     // 오름차순: (ASC) //
                Arrays.sort(nonEnglishNames);
                Arrays.sort(englishNames);
                break;
            case 2:     // 내림차순: (DESC)
                Arrays.sort(nonEnglishNames, Collections.reverseOrder());
                Arrays.sort(englishNames, Collections.reverseOrder());
                break;
        }
        for (String str:nonEnglishNames) {
            String[] partition = str.split("_");
            int index = Integer.valueOf(partition[partition.length-1]);
            file.add(audioPlayList.get(index));
        }
        for (String str:englishNames) {
            String[] partition = str.split("_");
            int index = Integer.valueOf(partition[partition.length-1]);
            file.add(audioPlayList.get(index));
        }
        return file;
    }

    //spinner[Category] 항목 표시화면 (현재자료 Browsing 항목 선택용 Spanner)
    private void RegistAVSpinner(int intType){
//      ArrayList 구성 간소화용 변수재사용: 최초 Spinner 대분류 항목구성 화면
        ArrayList<String> sAppList = new ArrayList<>();
        switch( intType ){	//spCategory [습득정보 요청 범주 선택]
            case 1: //	음악(Audio)
                sAppList.add("Search");
                sAppList.add("Artist");
                sAppList.add("Album");
                sAppList.add("Folder");
                sAppList.add("Show All");
                sAppList.add("[ Artist ]");
                sAppList.add("[ title  ]");
                sAppList.add("[ Album  ]");
                sAppList.add("[ File   ]");
                break;
            case 2: //	영상(Video)
                sAppList.add("Search");
                sAppList.add("Folder");
                sAppList.add("[ File  Name  ]");
                sAppList.add("[ Video title ]");
                sAppList.add("Show All");
                break;
            case 3: //사진(Image)
                sAppList.add("Search");
                sAppList.add("Folder");
                sAppList.add("[ File  Name  ]");
                sAppList.add("[ Video title ]");
                sAppList.add("Show All");
                break;
            case 5:
                sAppList.add("Search");
                sAppList.add("Folder");
                sAppList.add("[ File   ]");
                sAppList.add("Show All");
        }



        //spCategory 초기화
        if(intType<5){
            ArrayAdapter<String> spAdapter = new ArrayAdapter<>(activity, R.layout.spinner_category_item, sAppList);
            this.spCategory.setAdapter(spAdapter);
            ResetSP24(intType);
        }
    }

    /**
     * Puts a placeholder at position 0 and "Show All" at 1 in spSelect. The adapter is built for
     * type 5 too but is applied only for other types.
     */
    private void ResetSP24(int intType){    //spinner 1,2분리된 구조에서 showAll시 선택항목 Item 초기화
        //browseMode: 1=AUDIO, 2=VIDEO, 3=IMAGE
        ArrayList<String> sTarList = new ArrayList<>();
        sTarList.clear();
        sTarList.add("Item");
        sTarList.add("Show All");
        ArrayAdapter<String> spAdapter = new ArrayAdapter<>( activity, R.layout.spinner_category_item, sTarList);
        if(intType==5 )return;
        this.spSelect.setAdapter(spAdapter);
    }

    /**
     * In audio mode, scans when the completion flag is false; InitComponents sets it false. After
     * a scan it fills iMediaIndexList with 0..n-1; otherwise the filtered list stays. A null or
     * too-short array throws inside the try and is only printed. Video mode gives iMediaIndexList
     * 0..n-1 over the videos. The grid is then built and any saved spinner and scroll state
     * replayed.
     */
    @Override
    public void onResume(){
        super.onResume();
        // 관련 자료를 ArrayList 형태로 추출
        switch (browseMode){
            case MediaInfo.MODE_AUDIO:
                if(!AmpMainActivity.isAudioScanCompleted){
                    // case 1경우 현재 보유되어있는 재생목록이 없음.
                    AmpBaseActivity.getAudioList_Cursor(activity,rootLayout);
                    try{
                        for(int i=0; i< AmpBaseActivity.audioItems.size();i++){
                            AmpBaseActivity.iMediaIndexList[i]=i;
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            default:/*2=VIDEO, 3=IMAGE*/
                switch(browseMode){	//1=AUDIO / 2=VIDEO / 3=IMAGE
                    case MediaInfo.MODE_VIDEO:
                        if(AmpBaseActivity.videoItems.size()>0){
                           activity.setTitle(String.valueOf(AmpBaseActivity.videoItems.size())+"  Videos");
                        }
                        AmpBaseActivity.iMediaIndexList = new int[AmpBaseActivity.videoItems.size()];
                        for(int i=0; i< AmpBaseActivity.videoItems.size();i++){
                               AmpBaseActivity.iMediaIndexList[i]=i;
                           }
                        break;
                }
        }

        MakeRecyclerView();     // 조회된 음악목록으로 RecyclerView View 게시
        sp1Index = 3;   // Inital index of SP1
        RestoreStatus();
    }

    /**
     * The delays are ordered. Setting spCategory fires onItemSelected, which swaps spSelect's
     * adapter through RegistAVItemSpinner. The 500 ms wait lets that happen first, so the saved
     * spSelect position lands on the new adapter. The grid scroll and the clearing of restoring
     * wait 1000 ms, after the spSelect filter has rebuilt the grid. Until then restoring keeps the
     * Artist list from opening by itself. A value of -1 skips each step.
     */
    private void RestoreStatus() {
        //마지막조회목록 복귀처리
        if(saveRestoreCategoryIndex>-1){
            spCategory.setSelection(saveRestoreCategoryIndex);
        }
        //마지막 조회 수행목록 및 시작위치로 복귀처리
        if (saveRestoreCategoryIndex > -1) {
            Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    spSelect.setSelection(saveRestoreSelectIndex);
                }
            };
            handler.postDelayed(r, 500);
        }
        if (null != recyclerView && saveRestoreSelectIndex > -1) {
            Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    recyclerView.scrollToPosition(saveRestoreScrollIndex);
                    restoring = false;      // 복원처리 완료
                }
            };
            handler.postDelayed(r, 1000);
        }
    }

    /**
     * Reads the live positions of both spinners and the first visible grid row, which
     * RestoreStatus puts back after recreation. Setting restoring here makes later spinner events
     * act as in a restore until the delayed scroll in RestoreStatus clears it.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        this.saveRestoreCategoryIndex = spCategory.getSelectedItemPosition();
        this.saveRestoreSelectIndex = spSelect.getSelectedItemPosition();
        this.saveRestoreScrollIndex = ((GridLayoutManager) this.recyclerView.getLayoutManager())
                .findFirstVisibleItemPosition();
        savedInstanceState.putInt(customConstants.CATEGORY_INDEX, this.saveRestoreCategoryIndex);
        savedInstanceState.putInt(customConstants.SELECT_INDEX, this.saveRestoreSelectIndex);
        savedInstanceState.putInt(customConstants.SCROLL_INDEX, this.saveRestoreScrollIndex);

        //복원처리 시작시
        restoring = true;
    }

    /**
     * Scans audio when the flag is false and re-registers the audio spinner when items exist. The
     * title uses iMediaCount, the count from the last ReDefinePlayList run.
     */
    private void ViewAudioGrid(){       //음악 검색항목 GridView 화면갱신
        if(!AmpMainActivity.isAudioScanCompleted){
            AmpBaseActivity.getAudioList_Cursor(activity,rootLayout);
        }
        if(AmpBaseActivity.audioItems.size()>0){
            RegistAVSpinner(1);     //1=AUDIO
        }
        activity.setTitle(String.valueOf(iMediaCount)+" Audios");
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    //Spinner 이벤트 구현부
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // spSelect[상세 범주 선택]
        switch (parent.getId()){
            case R.id.spinner1:		// (spCategory)
                Log.i("3329 index", MsgUtil.uCSTR(spCategory.getSelectedItemPosition()));
                RegistAVItemSpinner(this.spCategory.getSelectedItemPosition());
                break;
            // "Show All" selects every audio item again and rebuilds both spinners. Any position
            // above 0 filters by the category label and the chosen entry. Position 0 is the count
            // header or the "Item" placeholder and never filters. Entries are trimmed, which
            // strips the two leading spaces folder names carry so they equal the raw folder name.
            case R.id.spinner2:  //spinner2 선택시 (spSelect)
                //spinner2 Item 내  Show All 처리
                if(spSelect.getSelectedItem().toString().trim().equals("Show All")) {
                    //spinner2 Item 처리
                    ReDefinePlayList("Reset", "");
                    RegistAVSpinner(1); //1=AUDIO
                }
                //spinner2 Item 처리: Folder 또는 Artist, Album 선택시
                if(spSelect.getSelectedItemPosition()>0){
                    ReDefinePlayList(spCategory.getSelectedItem().toString().trim(),
                            spSelect.getSelectedItem().toString().trim());
                }
                break;
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {    }

    /**
     * Maps spCategory's position: 0 Search does nothing, 1 Artist, 2 Album, 3 Folder, 4 Show All,
     * and anything higher opens the keyword dialog. These positions follow the audio list built in
     * RegistAVSpinner. Each lookup list is built only while it is empty and is reused after that.
     * Only the Artist branch holds back the automatic dropdown while restoring.
     */
    private void RegistAVItemSpinner(int intSelectIndex) {
        //Activity browseMode  반영 : 1=AUDIO, 2=VIDEO, 3=IMAGE
        //selectIndex 0=Search, 1=Artist, 2=Album, 3=Folder, 4=Show All, 5 이상=키워드 검색
        switch (intSelectIndex){//case 값은 spCategory선택값
            case 0:
                break;
            case 1:		//Artist 항목
                if (musicArtist.size()==0){ SearchMusicArtist();}
                if(musicArtist.size()>0){
                    spSelect.setAdapter(StringUtil.sizedStringAdapter(activity,musicArtist));
                    if(!restoring){   //복원처리중 아닐때에만 처리
                        spSelect.performClick();
                    }
                }
                break;
            case 2:     //Album
                if (musicAlbum.size()==0){ SearchMusicAlbum(); }
                if(musicAlbum.size()>0){
                    spSelect.setAdapter(StringUtil.sizedStringAdapter(activity,musicAlbum));
                    spSelect.performClick();
                }
                break;
            case 3:     // Folder
                if(musicFolder.size()==0){SearchMusicFolder();  }
                if(musicFolder.size()>0){
                    spSelect.setAdapter(StringUtil.sizedStringAdapter(activity,musicFolder));
                    spSelect.performClick();
                }
                break;
            case 4:
                ReDefinePlayList("Reset", "");
                //초기화시 browse Mode 대응 변경필요: ResetSP24() 함수부분
                ResetSP24(this.browseMode);
                break;
            default:    //검색 키워드 입력조건 선택
                InputMethodManager mInputMethodManager =
                        (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                typeSearchKeyword(this.spCategory.getSelectedItem().toString());
                break;
        }

    }

    /**
     * The dialog title is the category label. setCancelable(false) leaves only OK or Cancel, and
     * both hide the keyboard opened in RegistAVItemSpinner and rebuild the audio spinners. OK
     * filters with the typed text, which may be empty.
     */
    private void typeSearchKeyword(String strSelectIndex) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View mView = layoutInflater.inflate(R.layout.dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setView(mView);

        final EditText userInput = mView.findViewById(R.id.editTextDialogUserInput);

        alertDialogBuilder
                .setTitle(strSelectIndex)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SearchKey = userInput.getText().toString();
                                InputMethodManager imm =
                                        (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,
                                        0); // only will hide
                                String sp1K=spCategory.getSelectedItem().toString();
                                Log.i("sp1_key",sp1K+"\n"+SearchKey);
                                //browseMode: 1=AUDIO, 2=VIDEO, 3=IMAGE
                                ReDefinePlayList(sp1K, SearchKey);
                                RegistAVSpinner(1);    //1=AUDIO
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                InputMethodManager imm =
                                        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,
                                        0); // only will hide
                                RegistAVSpinner(1);    //1=AUDIO
                            }
                        });

        // create an alert dialog
        AlertDialog alertD = alertDialogBuilder.create();
        alertD.show();
    }

    /**
     * The HashSet keeps each parent folder once. With iSortOrder 0 the names keep the set's
     * unspecified order.
     */
    private void SearchMusicFolder() {// 폴더정보 취합
        if( !AmpMainActivity.isAudioScanCompleted ){
            AudioInfo.getAudioList(activity);
        }
        int i;
        Set<String> Folder = new HashSet<>();
        if( AmpBaseActivity.audioItems.size() > 0) {
            // 정렬을 위해 우선 Collection Hashset 자료를 추출 특징별 임시분류
            for( i=0; i< AmpBaseActivity.audioItems.size(); i++){
                //각각 음원 직상위 폴더 추출 Set 처리
                String sPathFile =  AmpBaseActivity.audioItems.get(i).MusicPathName;
                String[] strings= sPathFile.split("/");
                Folder.add("  "+strings[strings.length-2]);    //그전 폴더 분리 표시를 위해
            }

            /* folder 개수 표시 항목을 맨 앞에 두기 위해 정렬을 따로 수행:
             * Set 자료를 List자료구조로 별도 추출, 정렬시킨후 게시
             */ArrayList<String> ListSet = new ArrayList<String>();
            // The count header is added before the sorted names, so it stays at position 0 in
            // either order. Folder names carry two leading spaces; the header does not.
            musicFolder.add(String.valueOf((Folder.size())).concat(" Folders"));
            for (String S : Folder) {
                ListSet.add(S);
            }
            // iSortOrder: 0=Default / 1=Asc(오름차순) / 2=Desc(내림차순)
            switch (iSortOrder){
                case 1:     // 오름차순: (ASC)
                    Collections.sort(ListSet);
                    break;
                case 2:     // 내림차순: (DESC)
                    String[] strings= ListSet.toArray(new String[ListSet.size()]);
                    Arrays.sort(strings, Collections.reverseOrder());
                    ListSet = new ArrayList<>(Arrays.asList(strings));
                    break;
            }
            musicFolder.addAll(ListSet);
        }
    }

    private void SearchMusicAlbum(){
        if( !AmpMainActivity.isAudioScanCompleted ){
            AudioInfo.getAudioList(activity);
        }
        int i;
        Set<String> Album = new HashSet<>();
        if( AmpBaseActivity.audioItems.size() > 0) {
            // 정렬을 위해 우선 Collection Hashset 자료를 추출 특징별 임시분류
            for( i=0; i< AmpBaseActivity.audioItems.size(); i++){
                //각 item의 Album정보를 Set 처리
                Album.add(AmpBaseActivity.audioItems.get(i).getAlbum());
            }
            // Album 정보 입력
            musicAlbum.add("  ".concat(String.valueOf((Album.size())).concat(" Albums")));
            // In ascending order the "  N Albums" header is sorted together with the names; its
            // leading spaces keep it at position 0. Descending order sorts only the names.
            for (String findStr : Album) {
                musicAlbum.add(findStr);
            }         // iSortOrder: 0=Default / 1=Asc(오름차순) / 2=Desc(내림차순)

            switch (iSortOrder){
                case 1:     // 오름차순: (ASC)
                    Collections.sort(musicAlbum);
                    break;
                case 2:     // 내림차순: (DESC)
                    Collections.sort(musicAlbum.subList(1, musicAlbum.size()), Collections.reverseOrder());
                    break;
            }
        }
    }

    private void SearchMusicArtist(){   //Artist 리스트 생성용 : 정보검색
        if( !AmpMainActivity.isAudioScanCompleted ){
            AudioInfo.getAudioList(activity);
        }
        int i;
        Set<String> Artist = new HashSet<>();
        if( AmpBaseActivity.audioItems.size() > 0) {     //audio 검색정보 부존재시 과정 Skip
            // 정렬을 위해 우선 Collection Hashset 자료를 추출 특징별 임시분류
            for( i=0; i< AmpBaseActivity.audioItems.size(); i++){
                //각 item의 Artist정보를 Set 처리
                Artist.add(AmpBaseActivity.audioItems.get(i).getArtist());
            }
            // Artist 정보 입력
            this.musicArtist.add("  "+String.valueOf((Artist.size())).concat(" Artists"));
            // In ascending order the "  N Artists" header is sorted along with the names; its
            // leading spaces keep it at position 0. Descending order sorts only the names.
            for (String findStr : Artist) {
                this.musicArtist.add(findStr);
            }
            // iSortOrder: 0=Default / 1=Asc(오름차순) / 2=Desc(내림차순)
            switch (iSortOrder){
                case 1:     // 오름차순: (ASC)
                    Collections.sort(this.musicArtist);
                    break;
                case 2:     // 내림차순: (DESC)
                    Collections.sort(this.musicArtist.subList(1, this.musicArtist.size()), Collections.reverseOrder());
                    break;
            }
        }
    }

    /**
     * Rebuilds AmpBaseActivity.iMediaIndexList from a spinner category label and a keyword, and
     * filters only in audio mode. Labels must equal the strings added in RegistAVSpinner exactly,
     * spaces included. iTemp is sized to the whole item count, so matches can never overflow it,
     * and iMediaCount serves as the write cursor. Example: 5 items with the artist matching at 1
     * and 3 give iTemp {1,3,…}, iMediaCount 2 and iMediaIndexList {1,3}.
     */
    private void ReDefinePlayList(String sCategory, String sKeyword){
        //재생목록 재정의:  browseMode 반영: 1=AUDIO, 2=VIDEO, 3=IMAGE
        //동적 생성되는 계산값([Folder],[Artist],[album명])부분 처리를 위해 문자열 분석 작업 (.contains 이용)
        int[] iTemp;

        switch (this.browseMode){
            case MediaInfo.MODE_AUDIO:
                iTemp = new int[ AmpBaseActivity.audioItems.size()];break;
            case MediaInfo.MODE_VIDEO:
                iTemp = new int[ AmpBaseActivity.videoItems.size()];  break;
            //Image파일 추가시
            case MediaInfo.MODE_GALLERY:
                iTemp = new int[ AmpBaseActivity.galleryItems.size()];  break;
            default:
                iTemp=null;
                break;
        }
        iMediaCount = 0;
        String sMessage = " ";
        // Title suffix: bracketed categories show " of  'key'". An empty keyword shows "  Audios".
        // Otherwise it is a single space, which the Folder, Artist and Album branches extend.
        if(sCategory.contains("[ ")){               //키워드내 '['문자 포함시
            sMessage = " of  \'"+ sKeyword+"'";
        }
        else if(sKeyword.trim().length()==0 ){      //검색 키워드 미입력시
            sMessage = "  Audios";
        }

        if(browseMode==MediaInfo.MODE_AUDIO){
            if(sCategory.equals("Folder")) {    //폴더범주 음성정보
                String[] filePathSplit;
                for (int i = 0; i < AmpBaseActivity.audioItems.size(); i++) {
                    //폴더정보 추출
                    filePathSplit = AmpBaseActivity.audioItems.get(i).MusicPathName.split("/");
                    // Compares the parent folder name, so each path must contain at least one "/";
                    // otherwise the -2 index throws.
                    if ( filePathSplit[filePathSplit.length-2].equals(sKeyword)) {
                        //동일폴더 추출경우
                        iMediaCount++;
                        iTemp[iMediaCount - 1] = i;
                    }
                }
                sMessage = sMessage+ "in "+sKeyword;
            }
            else if(sCategory.equals("Artist")) {    // Artist 범주 음성정보
                for (int i = 0; i < AmpBaseActivity.audioItems.size(); i++) {
                    //Artist 일치조건 추출
                    if (AmpBaseActivity.audioItems.get(i).getArtist().equals(sKeyword)) {
                        iMediaCount++;
                        iTemp[iMediaCount - 1] = i;
                    }
                }
                sMessage = sMessage+ sKeyword;
            }
            else if(sCategory.equals("Album")) {    //Album 범주 음성정보
                for (int i = 0; i < AmpBaseActivity.audioItems.size(); i++) {
                    //Album 일치추출조건 저장
                    if (AmpBaseActivity.audioItems.get(i).getAlbum().equals(sKeyword)) {
                        iMediaCount++;
                        iTemp[iMediaCount - 1] = i;
                    }
                }
                sMessage = sMessage+ sKeyword;
            }
            else if(sCategory.equals("[ Artist ]")) {    //[ 키워드 ] 범주 음성정보
                for (int i = 0; i < AmpBaseActivity.audioItems.size(); i++) {
                    //Artist 명칭 키워드용 일치추출조건 저장
                    if (AmpBaseActivity.audioItems.get(i).getArtist().toUpperCase().contains(sKeyword.toUpperCase())) {
                        iMediaCount++;
                        iTemp[iMediaCount - 1] = i;
                    }
                }
            }
            else if(sCategory.contains("[ title  ]")) {    //[ 키워드 ] 범주 음성정보
                for (int i = 0; i < AmpBaseActivity.audioItems.size(); i++) {
                    //음원 명칭 키워드용 일치조건 문자열 추출부분
                    if (AmpBaseActivity.audioItems.get(i).getTitle().toUpperCase().contains(sKeyword.toUpperCase())) {
                        iMediaCount++;
                        iTemp[iMediaCount - 1] = i;
                    }
                }
            }
            else if(sCategory.equals("[ File   ]")) {    //[ 키워드 ] 범주 음성정보
                for (int i = 0; i < AmpBaseActivity.audioItems.size(); i++) {
                    //음원파일 전체경로 키워드용 일치조건 문자열 추출부분
                    if (AmpBaseActivity.audioItems.get(i).MusicPathName.toUpperCase().contains(sKeyword.toUpperCase())) {
                        iMediaCount++;
                        iTemp[iMediaCount - 1] = i;
                    }
                }
            }
            else if(sCategory.equals("[ Album  ]")) {    //[ 키워드 ] 범주 음성정보
                for (int i = 0; i < AmpBaseActivity.audioItems.size(); i++) {
                    //Album 명칭 키워드용 일치조건 문자열 추출부분
                    if (AmpBaseActivity.audioItems.get(i).getAlbum().toUpperCase().contains(sKeyword.toUpperCase())) {
                        iMediaCount++;
                        iTemp[iMediaCount - 1] = i;
                    }
                }
            }
            else if(sCategory.equals("Reset")) {  //Reset 명령 해당 음성정보
                // Reset selects every item in scan order and moves spCategory back to position 0,
                // "Search".
                AmpBaseActivity.iMediaIndexList = new int[AmpBaseActivity.audioItems.size()];
                for (int i = 0; i < AmpBaseActivity.audioItems.size(); i++) {
                    iTemp[i]=i;
                }
                iMediaCount = AmpBaseActivity.audioItems.size();
                spCategory.setSelection(0);
            }
            // Only a non-empty result replaces the index list and the grid and sets a count title.
            // With no match the title becomes "found: none" and the grid stays as it was.
            if( iMediaCount > 0){
                activity.setTitle(String.valueOf(iMediaCount)+sMessage);
                AmpBaseActivity.iMediaIndexList = new int[iMediaCount];
                for(int i =0 ; i < iMediaCount;i++){
                    AmpBaseActivity.iMediaIndexList[i]=iTemp[i];    //실제 적용된 자료만 전달
                }
                MakeRecyclerView();
            }else{
                activity.setTitle("found: none");
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // 메뉴 Item 표시 : ToolBar(및 팝업창 별도 구성 메뉴 Item)
        super.onCreateOptionsMenu(menu, inflater);
        DefaultMenuView(menu);      // 팝업 메뉴 기본설정표시 선정용
    }

    private void DefaultMenuView(Menu menu){ //default 메뉴화면 재설정
        //기존 메뉴의 모든 항목 미표시 처리
        AmpMainActivity.HideAllMenuItems(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);   //super 클래스 기능 실행
    }
}
