/*
 * Plays one entry of the activity's shared video list in a VideoView, resumes it from a saved
 * position, and picks the next entry when playback completes. The current index and position live
 * in static fields and are mirrored into AV_PlayScreenActivity. onResume reads them back from the
 * activity, while onSaveInstanceState and the home-button listener write them, so a recreated
 * fragment resumes where playback stopped. onActivityCreated binds vv and playVideoList before
 * onResume uses them. The repeat, random and rotation settings are read once in onCreate.
 */
package com.obvalor.amp2.amplayer.fragment;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.obvalor.amp2.amplayer.AV_PlayScreenActivity;
import com.obvalor.amp2.amplayer.ConstantNameValue.VideoInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.customConstants;
import com.obvalor.amp2.amplayer.HomeButtonWatcher;
import com.obvalor.amp2.amplayer.R;
import com.obvalor.amp2.amplayer.SharedPreferences.SharedPreferenceUtil;
import com.obvalor.amp2.amplayer.Util.MsgUtil;

import java.util.ArrayList;
import java.util.Random;

public class VideoPlayFragment extends Fragment implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private ProgressDialog progDailog;
    private String sUri;
    /**
     * Static, so other classes can reach it through getVideoView; it refers to the view bound by
     * the most recent instance's onActivityCreated.
     */
    static VideoView vv;
    ArrayList<VideoInfo> playVideoList;
    /**
     * Static index into playVideoList, shared through getCurrentIndex; -1 from the activity means
     * nothing is selected.
     */
    private static int iVideoIndex;
    private static int playPosition;

    /**
     * 0 finishes the activity after playback, 1 replays the same video, 2 advances through the
     * list; onCompletion ignores any other value.
     */
    private int videoRepeat;
    /**
     * 1 requests sensor portrait, 2 sensor landscape, and anything else follows the sensor (see
     * BeginVideoPlay).
     */
    private int videoRotate;
    private boolean videoRandom;

    /**
     * Static so a new fragment instance can stop the watcher registered by an earlier one.
     */
    private static HomeButtonWatcher mHomeWatcher;
    public static VideoView getVideoView(){
        return vv;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        videoRepeat = SharedPreferenceUtil.getVideoRepeat(getActivity());
        videoRandom = SharedPreferenceUtil.getVideoRandom(getActivity());
        videoRotate = SharedPreferenceUtil.getVideoRotate(getActivity());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_videoplay, container, false);
    }

    @Override//프래그먼트 에서 현 상태 저장
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(customConstants.CURRENT_INDEX, iVideoIndex);
        // Reads the live position from vv, so this relies on onActivityCreated having bound the
        // view.
        outState.putInt(customConstants.PLAY_POSITION, vv.getCurrentPosition());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        vv = getView().findViewById(R.id.videoView1);
        playVideoList = AV_PlayScreenActivity.getVideoPlayList();

        // Restored values overwrite the activity's copies, and onResume then resumes from them.
        if (savedInstanceState != null) {
            iVideoIndex = savedInstanceState.getInt(customConstants.CURRENT_INDEX);
            playPosition = savedInstanceState.getInt(customConstants.PLAY_POSITION);

            AV_PlayScreenActivity.setCurrentIndex(iVideoIndex);
            AV_PlayScreenActivity.setCurrentPosition(playPosition);
        }

        //init current position
        AV_PlayScreenActivity.setCurrentPosition((AV_PlayScreenActivity.getCurrentPosition() > 0) ? AV_PlayScreenActivity.getCurrentPosition() : 0);

        // Stops the previous instance's watcher so that only one home listener stays registered.
        if(mHomeWatcher != null){
            mHomeWatcher.stopWatch();
        }

        mHomeWatcher = new HomeButtonWatcher(getActivity());
        mHomeWatcher.setOnHomePressedListener(new HomeButtonWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                // Records where playback stood so the next onResume seeks back to it; the watcher
                // then stops after this first press.
                AV_PlayScreenActivity.setCurrentPosition(vv.getCurrentPosition());
                AV_PlayScreenActivity.setCurrentIndex(iVideoIndex);
                mHomeWatcher.stopWatch();

            }
            @Override
            public void onHomeLongPressed() {
            }
        });
        mHomeWatcher.startWatch();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    public static HomeButtonWatcher getVideoHomeWatcher(){
        return mHomeWatcher;
    }

    public static int getCurrentIndex() {
        return iVideoIndex;
    }
    @Override
    public void onResume() {
        super.onResume();
        MediaController mediaController = new MediaController(getContext());
        mediaController.setAnchorView(vv);
        mediaController.setMediaPlayer(vv);
        //Set MediaController to enable play, pause, forward etc options.
        vv.setMediaController(mediaController);

        //Starting the video
        iVideoIndex = AV_PlayScreenActivity.getCurrentIndex();


        // Any index above -1 must lie within playVideoList, otherwise get throws.
        if (iVideoIndex > -1) {
            sUri = playVideoList.get(iVideoIndex).getPath();
            // An empty path only shows a toast and starts nothing, but the completion listener is
            // still attached below.
            if("".equals(sUri)){
                Toast.makeText(getActivity(), "Please set path variable to your media file URL/path", Toast.LENGTH_LONG).show();
            }else {
                BeginVideoPlay(sUri);
                // When file is loaded and ready to play.
                vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // Each preparation, including one triggered from onCompletion, seeks to
                        // the activity's stored position; onCompletion resets that position to 0
                        // first, so the next video starts from the beginning.
                        if(AV_PlayScreenActivity.getCurrentPosition() > 0){
                            //resume from the saved position
                            vv.seekTo(AV_PlayScreenActivity.getCurrentPosition());
                        }
                        AV_PlayScreenActivity.setCurrentIndex(iVideoIndex);
                        vv.start();
                    }
                });
            }

            // Routes the end of each video to onCompletion, which chooses what plays next.
            vv.setOnCompletionListener(this);
        } else {
            MsgUtil.M("Video data error");
        }
    }


    //For start the video
    private void BeginVideoPlay(String sUrl) {
        // The orientation request may not take effect at once, so the check below uses the
        // configuration as it currently stands.
        switch (videoRotate) {
            case 1://portrait
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case 2://landscape
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            default://follow the sensor
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
        }
        //window full screen
        Configuration config = getResources().getConfiguration();
        // In landscape, adds the fullscreen and keep-screen-on flags; in portrait, the window
        // attributes are written back unchanged.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindowManager().getDefaultDisplay();
        } else {
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindowManager().getDefaultDisplay();
        }
        // setVideoURI starts preparation, and the OnPreparedListener set in onResume then seeks
        // and starts playback.
        vv.setVideoURI(Uri.parse(sUrl));
        vv.requestFocus();
    }

    //가로 사이즈가 세로 사이즈보다 큰지 확인
    private boolean isVideoLandscaped(String videoUrl) {
        // Returns true only when the metadata width is strictly greater than the height; for
        // example, 1920x1080 gives true and 1080x1080 gives false. parseInt throws if either key
        // is missing.
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        metaRetriever.setDataSource(videoUrl);

        String height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        int width = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));

        return (width > Integer.parseInt(height));
    }

    //처리해야 할 에러가 발생했을 때
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // vv is static and stays null until some instance has run onActivityCreated.
        if(vv != null) vv.pause();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        //재생끝나고 나서 어떻게 할건지
        //0: no repeat, 1: repeat once, 2: repeat all
        switch (videoRepeat) {
            // With no repeat, playback pauses and the hosting activity closes.
            case 0: //(반복 x) 재생 끝나면 activity 종료
                if (vv != null) vv.pause();
                getActivity().finish();
                break;
            // Replays the same index from position 0.
            case 1:
                // repear one 다시 재생
                AV_PlayScreenActivity.setCurrentPosition(0);
                BeginVideoPlay(playVideoList.get(iVideoIndex).getPath());
                break;
            case 2://재생 다시 시작
                //랜던 옵션이 있는지 여부
                if (videoRandom) {
                    iVideoIndex = getRandomIndex();
                } else {
                    //play next
                    if (playVideoList.size() < 2) {
                        iVideoIndex = 0;
                    } else {
                        //음악 풀 길이 - 1 과 현재 재생 중인 음악 index 가 같으면 index 를 0 부터 새로 시작
                        if (playVideoList.size() - 1 != iVideoIndex) {
                            iVideoIndex += 1;

                        } else {
                            iVideoIndex = 0;
                        }
                    }
                }
                //start the next video from the beginning
                AV_PlayScreenActivity.setCurrentPosition(0);
                BeginVideoPlay(playVideoList.get(iVideoIndex).getPath());
                break;
        }
    }

    //get random number
    private int getRandomIndex() {
        // nextInt(high - low + 1) is nextInt(size), so with 4 videos it yields 0 to 3. An empty
        // list makes that bound 0, and nextInt then throws IllegalArgumentException. The clamps
        // below keep the result within 0 to size-1.
        int high = playVideoList.size() - 1;
        int low = 0;
        int result = new Random().nextInt(high - low + 1) + low;
        result = result > playVideoList.size() - 1 ? playVideoList.size() - 1 : result;
        return result < 0 ? 0 : result;
    }
}
