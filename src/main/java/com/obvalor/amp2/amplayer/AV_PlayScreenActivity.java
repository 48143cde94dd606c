/*
 * Hosts audio or video playback by placing an AudioPLayFragment or VideoPlayFragment in the
 * container, chosen by the media type passed in the starting intent. Playback state is kept in
 * static fields shared by every instance and reachable through static getters and setters: the
 * media type, list index, intent position, a separate saved position and the active player or
 * video view. Leaving the screen while it is off, or a configuration change, pauses playback and
 * records the position; the next start with the screen on seeks back to it. Pressing Back in audio
 * mode can hand playback to AudioPlayService, and opening the screen stops that service again.
 */
package com.obvalor.amp2.amplayer;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.obvalor.amp2.amplayer.ConstantNameValue.AudioInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.MediaInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.VideoInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.customConstants;
import com.obvalor.amp2.amplayer.SharedPreferences.SharedPreferenceUtil;
import com.obvalor.amp2.amplayer.Util.ExtendedDataHolder;
import com.obvalor.amp2.amplayer.Util.RuntimePermissionUtil;
import com.obvalor.amp2.amplayer.fragment.AudioPLayFragment;
import com.obvalor.amp2.amplayer.fragment.VideoPlayFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AV_PlayScreenActivity extends AmpBaseActivity
{
    /**
     * Created once, on the first onStart, and kept across instances because it is static; pressing
     * Home calls savePlayStatus through it.
     */
    private static HomeButtonWatcher mHomeWatcher;
    /**
     * currentIndex is the list entry being played; currentPosition is the playback time from the
     * intent or from a Home press, kept apart from length.
     */
    private static int currentIndex,currentPosition;

    /**
     * MediaType selects the audio or video branch everywhere; length is the position recorded by
     * saveAVPlayStatus or ReactPhoneStatus and later sought to by restoreAVPlayStatus.
     */
    private static int MediaType,length;
    /**
     * Set true when the play screen opens and false on every pause, so it reports whether this
     * screen is in the foreground.
     */
    public static boolean isActivityAlive = false;
    /**
     * Refreshed from VideoPlayFragment each time state is saved or restored; it stays null until
     * the first such call in video mode.
     */
    static VideoView vv;
    /**
     * In audio mode this normally holds the player returned by AudioPLayFragment, and is refetched
     * before most uses because the fragment can change it.
     */
    static MediaPlayer mp;
    /**
     * Set in onCreate and later handed to AudioPlayService and shared preferences by
     * MusicPlayInService.
     */
    static ArrayList<AudioInfo> audioItemList;
    static ArrayList<VideoInfo> videoItemList;
    private View rootLayout;
    /**
     * Static handle to the latest created instance, needed by the static StopMusicService,
     * ReactPhoneStatus and the permission request.
     */
    static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avplayer_layout);
        mActivity = this;

        Bundle bundle = getIntent().getExtras();

        // Without extras the static state from an earlier instance is kept, including the media
        // type.
        if(bundle != null){

            MediaType = bundle.getInt(customConstants.MEDIA_TYPE);                  //audio 인지 video인지에 따라 분기
            setCurrentIndex(bundle.getInt(customConstants.CLICKED_INDEX));          //현재 Index
            setCurrentPosition(bundle.getInt(customConstants.PLAY_POSITION));       //현재 재생시간

            if(MediaType == MediaInfo.MODE_AUDIO){

                // The audio list is taken from the intent extras when the caller put it there,
                // else from the ExtendedDataHolder singleton; with neither, the previous static
                // list is kept.
                ExtendedDataHolder extras = ExtendedDataHolder.getInstance();
                if(bundle.containsKey(customConstants.ITEM_LIST)){
                    audioItemList = bundle.getParcelableArrayList(customConstants.ITEM_LIST);
                }
                else if(extras.hasExtra(customConstants.ITEM_LIST)){
                    audioItemList = (ArrayList<AudioInfo>)extras.getExtra(customConstants.ITEM_LIST);
                }
            }
            else{

                // Unlike the audio branch, the video list is always replaced, becoming null when
                // the extras do not contain it.
                videoItemList = bundle.getParcelableArrayList(customConstants.ITEM_LIST);
            }
        }

        rootLayout = findViewById(R.id.container);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart()
    {
        //홈 버튼 Watcher 등록
        super.onStart();
        // Only the first instance registers a listener, so later instances reuse the watcher and
        // its existing listener.
        if(mHomeWatcher == null){

            mHomeWatcher = new HomeButtonWatcher(mActivity);
            mHomeWatcher.setOnHomePressedListener(new HomeButtonWatcher.OnHomePressedListener() {

                @Override
                public void onHomePressed() {

                    savePlayStatus(); //홈 버튼 눌렀을 때 재생 상태 저장
                }

                @Override
                public void onHomeLongPressed() {
                }
            });
        }
        // isInteractive is used from KITKAT_WATCH on, and isScreenOn below it; either way playback
        // is restored only when the screen is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {

            if (((PowerManager) getSystemService(Context.POWER_SERVICE)).isInteractive()) {

                    restoreAVPlayStatus();
            }
        } else {

            if (((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn()) {

                    restoreAVPlayStatus();
            }
        }
    }

    @Override
    protected void onResume() {
        //각 Media type 에 따라서 화면을 분기한다.

        if(RuntimePermissionUtil.osVersionCheck()){
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                openPlayScreen();
            }
            else{
                RuntimePermissionUtil.requestPhoneStatePermission(mActivity,rootLayout);
            }
        }
        else{

            openPlayScreen();
        }

        //shade 설정 확인
        readSharedPreferenceValues();
        super.onResume();
    }

    /**
     * The service is stopped before the fragment is attached, so the service and the new fragment
     * do not play at the same time.
     */
    private void openPlayScreen(){

        // Keeps a player already held from a previous screen instead of replacing it, so onPause
        // can later tell it apart from the fragment's own player.
        if(mp == null){
            mp = AudioPLayFragment.getMediaPlayer();
        }

        isActivityAlive = true;
        StatusBar();
        StopMusicService(AudioPlayService.class);
        FragmentManager fmanager = getSupportFragmentManager();
        FragmentTransaction fTransaction = fmanager.beginTransaction();

        switch (MediaType) {

            case MediaInfo.MODE_AUDIO:
                try {
                    // Failures to commit, for example after the state has been saved, are ignored
                    // and leave the old content in place.
                    fTransaction.replace(R.id.container, new AudioPLayFragment()).commit();
                } catch (Exception e) {
                }
                break;

            case MediaInfo.MODE_VIDEO:

                try {
                    fTransaction.replace(R.id.container, new VideoPlayFragment()).commit();

                } catch (Exception e) {
                }

                try
                {
                    // Opening a video stops any audio player still held from the audio screen.
                    if (mp != null) {
                        mp.stop();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    /**
     * Stops every running AudioPlayService entry whose class name matches serviceClass. Nothing
     * happens when none is running.
     */
    public static void StopMusicService(Class<AudioPlayService> serviceClass){

        ActivityManager actManager = (ActivityManager) mActivity.getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so a matching entry is found no matter
        // how many services are running.
        List<ActivityManager.RunningServiceInfo> serviceList = actManager.getRunningServices(Integer.MAX_VALUE);

        Iterator<ActivityManager.RunningServiceInfo> iter = serviceList.iterator();

        while(iter.hasNext()) {

            ActivityManager.RunningServiceInfo service = iter.next();

            //서비스가 존재할때는 종료시켜준다
            if (serviceClass.getName().equals(service.service.getClassName())) {

                // Each match sends a stop request for AudioPlayService itself, whatever class was
                // passed in.
                Intent stopIntent = new Intent(mActivity, AudioPlayService.class);
                mActivity.stopService(stopIntent);
            }
        }
    }


    private void savePlayStatus()
    {
        switch (MediaType)
        {
            case MediaInfo.MODE_AUDIO:
                // Fetching the fragment's player here makes the saved position match what is
                // playing, not a stale player.
                mp = AudioPLayFragment.getMediaPlayer();

                //비정상 종료가 되었을 때 예외처리
                try {
                    currentPosition = mp.getCurrentPosition();
                }catch (Exception e){
                    e.printStackTrace();
                }

                setCurrentIndex(currentIndex);
                // In audio mode Home also stops the watcher; the video branch leaves it running.
                mHomeWatcher.stopWatch();

                break;

            case MediaInfo.MODE_VIDEO:

                // vv must already have been set by saveAVPlayStatus or restoreAVPlayStatus, or
                // this call fails.
                setCurrentPosition(vv.getCurrentPosition());
                setCurrentIndex(VideoPlayFragment.getCurrentIndex());
                break;
        }
    }

    //화면이 켜진 상태로 복귀할 때 재생 상태 복원
    private static void restoreAVPlayStatus(){

        try {
            switch (MediaType) {
                case MediaInfo.MODE_AUDIO:

                    mp = AudioPLayFragment.getMediaPlayer();

                    // Resumes audio at the last recorded length, for example a pause at 42000 ms
                    // continues from 42000 ms.
                    mp.seekTo(length);
                    mp.start();

                    break;
                case MediaInfo.MODE_VIDEO:

                    vv = VideoPlayFragment.getVideoView();

                    if (vv != null) {
                        vv.seekTo(length);
                        // Video is sought to the saved point but left paused until the user plays
                        // it.
                        vv.pause();
                    }
                    break;
            }
        }catch(IllegalStateException e){
            e.printStackTrace();
        }
    }

    //화면이 꺼졌을 때, 화면 방향이 바뀔 때 재생 상태 저장
    private void saveAVPlayStatus(){

        try {
            switch (MediaType) {
                case MediaInfo.MODE_AUDIO:

                    mp = AudioPLayFragment.getMediaPlayer();

                    // The position is read even when the player was already paused, so a pause
                    // made by hand is kept too; a null player ends in an exception that is not
                    // caught.
                    if(mp != null && mp.isPlaying()){
                        mp.pause();
                    }

                    length = mp.getCurrentPosition();
                    break;

                case MediaInfo.MODE_VIDEO:

                    vv = VideoPlayFragment.getVideoView();

                    if(vv != null && vv.isPlaying()) {

                        // A video that is not playing, or cannot pause, keeps the previous length.
                        if (vv.canPause()) {
                            length = vv.getCurrentPosition();
                            vv.pause();
                        }
                    }
                    break;
            }
        }catch(IllegalStateException e){
            e.printStackTrace();
        }
    }

    public static void setCurrentPosition(int position){
        currentPosition = position;
    }
    public static int getCurrentPosition(){

        return currentPosition;
    }
    public static HomeButtonWatcher getHomeWatcher(){

        return mHomeWatcher;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Called after the new configuration is applied, so the position is recorded before the
        // fragment is rebuilt.
        saveAVPlayStatus();
    }

    public void StatusBar() {

        int newOrientation = getResources().getConfiguration().orientation;
        // Landscape hides the status bar and portrait shows it; before JELLY_BEAN the window flag
        // is used, and from then on the decor view's system UI flags.
        switch (newOrientation)
        {
            // Any other orientation leaves the window flags unchanged.
            case Configuration.ORIENTATION_LANDSCAPE:
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }else{

                    View decorView = getWindow().getDecorView();
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                }

                break;

            case Configuration.ORIENTATION_PORTRAIT:

                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }else{

                    View decorView = getWindow().getDecorView();
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
                break;
        }
    }
    public static void ReactPhoneStatus(int state){

        // A state of 1 restores playback from length and 2 pauses and records it; 0 and any other
        // value do nothing.
        switch (state){

            case 0 :
                break;

            case 1 :

                restoreAVPlayStatus();
                break;

            // Pauses the fragment's current audio player when it plays, otherwise the video view.
            case 2 :
                mp = AudioPLayFragment.getMediaPlayer();

                try{
                // Audio is checked first; only when no audio plays is the video view paused, so
                // one call handles either media type.
                if(mp != null && mp.isPlaying()){

                    mp.pause();
                    length = mp.getCurrentPosition();
                }
                else {
                    vv = VideoPlayFragment.getVideoView();
                    if(vv != null && vv.canPause()){

                        length = vv.getCurrentPosition();
                        vv.pause();
                    }
                }

                }catch(IllegalStateException e){

                    e.printStackTrace();
                }

                // Also stops any background AudioPlayService, whichever branch paused.
                StopMusicService(AudioPlayService.class);

                break;
        }

    }

    @Override
    protected void onPause()  {

        //화면이 Off 일 때, saveAVPlayStatus() 진입
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH){
            if(!((PowerManager) getSystemService(Context.POWER_SERVICE)).isInteractive()){
                saveAVPlayStatus();
            }
        }else{
            if(!((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
                saveAVPlayStatus();
            }
        }

        // In audio mode, a player of this screen's own is released on every pause and mp is
        // replaced with whatever AudioPLayFragment returns. The fragment's current player is left
        // to the fragment, which saves its position and releases it in its own onPause.
        if(MediaType == MediaInfo.MODE_AUDIO){

            if(mp != null && mp != AudioPLayFragment.getMediaPlayer()){

                try {

                    if (mp.isPlaying()) {
                        mp.stop();
                    }

                    mp.release();

                    mp = AudioPLayFragment.getMediaPlayer();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        isActivityAlive = false;

        // Makes sure a main screen exists to return to when this one closes; Home or the screen
        // turning off leaves it be.
        if(isFinishing() && !AmpMainActivity.isActivityAlive){

            startActivity(new Intent(this, AmpMainActivity.class));
        }

        super.onPause();
    }
    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    public void onBackPressed() {

        // Without READ_PHONE_STATE the watchers are left running and playback is not handed to the
        // service.
        if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){

            switch (MediaType)
            {
                case MediaInfo.MODE_AUDIO:

                    // The hand-off depends on a stored setting; when it is off, playback simply
                    // ends with the fragment.
                    if(SharedPreferenceUtil.getAudioServiceStart(activity)){

                        MusicPlayInService();
                    }
                    mHomeWatcher.stopWatch();
                    break;
                case MediaInfo.MODE_VIDEO:

                    VideoPlayFragment.getVideoHomeWatcher().stopWatch();
                    break;
            }
        }

        super.onBackPressed();
    }

    private void MusicPlayInService(){

        mp = AudioPLayFragment.getMediaPlayer();
        // A paused or stopped player is not handed to the service.
        if(!mp.isPlaying()) return;

        int playTime=0;

        try {

            // If the position cannot be read, the service starts the track from 0.
            playTime= mp.getCurrentPosition();
        }catch (Exception e){

        }
        Intent intent = new Intent(getApplicationContext(), AudioPlayService.class);
        intent.setAction(customConstants.START_MUSIC_SERVICE);
        Bundle bundle = new Bundle();

        bundle.putParcelableArrayList(customConstants.ITEM_LIST,audioItemList);
        bundle.putInt(customConstants.CLICKED_INDEX,currentIndex);
        bundle.putInt(customConstants.PLAY_POSITION,playTime);

        intent.putExtras(bundle);

        // Keeps the screen on while the service takes over, so restarting playback is not followed
        // at once by screen-off handling.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        startService(intent);
        // The list and index are also stored in shared preferences, so they outlast this screen.
        SharedPreferenceUtil.setList(activity,audioItemList);
        SharedPreferenceUtil.setAudioCurrentIndex(activity,currentIndex);
    }

    public static void setCurrentIndex(int index){

        currentIndex = index;
    }
    public static int getCurrentIndex(){

        return currentIndex;
    }

    public static ArrayList<AudioInfo> getAudioPlayList(){

        return audioItemList;
    }
    public static ArrayList<VideoInfo> getVideoPlayList(){

        return videoItemList;
    }
    public static Activity getAV_PlayScreenActivity(){

        return mActivity;
    }

    /**
     * Values below 1 choose landscape and all others portrait, so 0 gives landscape and 1 gives
     * portrait.
     */
    public void changeOrientation(int orientationInfo){

        if(orientationInfo < 1){

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
