/*
 * Plays a list of audio files on a portrait screen, with play/pause, previous, next, repeat,
 * shuffle, a seek bar and a scrolling playlist. The song list and the current index and position
 * live in static state of AV_PlayScreenActivity. Each control reads and writes that state before
 * it calls ShowAudioInfo and PlayMusic. PlayMusic resets the one shared MediaPlayer and prepares
 * it asynchronously. onPrepared then seeks to any saved position, starts playback and launches a
 * thread that polls the position into the seek bar. On completion, uRepeat applies the repeat and
 * shuffle settings kept in shared preferences to pick the next song or close the activity, while
 * onPause saves the position and releases the player and onResume builds a new one and resumes the
 * current song.
 */
package com.obvalor.amp2.amplayer.fragment;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvalor.amp2.amplayer.AV_PlayScreenActivity;
import com.obvalor.amp2.amplayer.ConstantNameValue.AudioInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.MediaInfo;
import com.obvalor.amp2.amplayer.R;
import com.obvalor.amp2.amplayer.SharedPreferences.SharedPreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class AudioPLayFragment extends Fragment implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        SeekBar.OnSeekBarChangeListener, Runnable {

    /**
     * Static list filled in onActivityCreated from the activity's audio play list; every method
     * below indexes it with the activity's current index.
     */
    private static ArrayList<AudioInfo> playSongList;
    private FragmentActivity activity;
    private int iAudioIndex;
    private int iMediaCount;
    /**
     * 0 while playing and 1 while paused; the play button toggles it, and PlayMusic sets it back
     * to 0.
     */
    int iPlayMode;
    private View v;
    TextView tTime;
    TextView tDuration;
    boolean audioRandom;
    /**
     * Repeat mode restored from preferences: 0 off, 1 repeat one song, 2 repeat all; the repeat
     * button cycles 0, 1, 2, 0.
     */
    int audioRepeat;
    TextView tBlank, tDirectory, tSongInfo;
    private Button bmpTitle;
    private ImageView ivAlbumArt;
    private ImageButton ibRepeat, ibPrev, ibPlay, ibNext, ibShuffle;
    private SeekBar sbMusic;
    private RecyclerView rvMusicList;
    private AdapterAudioList audioListAdapter;
    /**
     * True while the playlist is being dragged or is settling after a fling, false once it is
     * idle; only the scroll listener in EventListener sets it.
     */
    Boolean flingingPlayList = false;
    /**
     * Static single player; onPause releases it and sets it to null, and PlayMusic or
     * getMediaPlayer creates a new one on demand.
     */
    static MediaPlayer mp;
    int iCurrentIndex, iCurrentCursorName;
    int currentPosition = 0;
    /**
     * Polling thread that moves the seek bar; SetSeekBar interrupts the old one before it starts a
     * new one.
     */
    private Thread th;

    /**
     * Returns the shared player and creates it lazily when none exists, for example after onPause
     * has released it.
     */
    public static MediaPlayer getMediaPlayer() {
        if (null == mp) {
            mp = new MediaPlayer();
        }
        return mp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for later calls, since the listeners, the adapter, the preference reads and uRepeat
        // all use the host activity.
        activity = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Locks the host activity to portrait while this screen is shown.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        return inflater.inflate(R.layout.fragment_audioplay, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView returns the layout inflated in onCreateView, so the views can be looked up from
        // here on.
        v = getView();

        ibRepeat = v.findViewById(R.id.imageButton10);
        ibShuffle = v.findViewById(R.id.imageButton12);

        bmpTitle = v.findViewById(R.id.button21);
        bmpTitle.setSelected(true);

        tSongInfo = v.findViewById(R.id.textView23);

        ivAlbumArt = v.findViewById(R.id.imageView24);

        sbMusic = v.findViewById(R.id.seekBar25);

        ibPrev = v.findViewById(R.id.imageButtonPrev);
        ibPlay = v.findViewById(R.id.imageButtonPlay);
        ibNext = v.findViewById(R.id.imageButtonNext);
        tTime = v.findViewById(R.id.textView24);

        tBlank = v.findViewById(R.id.textView25);

        tDuration = v.findViewById(R.id.textView26);

        rvMusicList = v.findViewById(R.id.rvAudioList);

        bmpTitle.setText("Song title\n(Touch List)");

        // A new player for this view; EventListener attaches this fragment's prepared, completion
        // and error listeners to it next.
        mp = new MediaPlayer();

        EventListener();

        // Loaded after the listeners are set up; onResume reads it to count the songs and pick the
        // one to play.
        playSongList = AV_PlayScreenActivity.getAudioPlayList();
    }

    /**
     * Registers click handlers for the controls and attaches the player listeners. It also
     * restores repeat and shuffle from preferences so their icons match. A stored repeat value
     * other than 0, 1 or 2 leaves the repeat icon as the layout set it.
     */
    private void EventListener() {
        v.findViewById(R.id.imageButton10).setOnClickListener(this);
        v.findViewById(R.id.button21).setOnClickListener(this);
        v.findViewById(R.id.imageButton12).setOnClickListener(this);
        v.findViewById(R.id.textView23).setOnClickListener(this);
        v.findViewById(R.id.imageView24).setOnClickListener(this);
        v.findViewById(R.id.imageButtonPrev).setOnClickListener(this);
        v.findViewById(R.id.imageButtonPlay).setOnClickListener(this);
        v.findViewById(R.id.imageButtonNext).setOnClickListener(this);
        InitializeMediaPlayer();

        audioRepeat = SharedPreferenceUtil.getAudioRepeat(activity);   // 반복 설정
        switch (audioRepeat) {
            case 0:
                ibRepeat.setImageResource(R.drawable.repeatx);
                break;
            case 1:
                ibRepeat.setImageResource(R.drawable.one);
                break;
            case 2:
                ibRepeat.setImageResource(R.drawable.all);
                break;
        }

        audioRandom = SharedPreferenceUtil.getAudioRandom(activity); // true: 셔플
        ibShuffle.setImageResource(audioRandom ? R.drawable.shuffle : R.drawable.shufflex);  // 셔플

        // Playback starts in the playing state, which matches the pause icon that PlayMusic shows.
        iPlayMode = 0;   // 플레이 상태

        rvMusicList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The idle state clears the flag; dragging and settling both set it.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        flingingPlayList = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        flingingPlayList = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        flingingPlayList = true;
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Called for each new or reset player, so prepared, completion and error events keep reaching
     * this fragment.
     */
    private void InitializeMediaPlayer() {
        mp.setOnPreparedListener(this);
        mp.setOnCompletionListener(this);
        mp.setOnErrorListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        AV_PlayScreenActivity.getHomeWatcher().startWatch();

        // Counted again on each resume; Prev, Next and uRepeat wrap the index with this count.
        iMediaCount = playSongList.size();

        int index;

        // With no live play screen or no valid current index there is nothing to play, so the host
        // activity is closed; super.onResume is still called on this branch, as Fragment requires.
        if (null == AV_PlayScreenActivity.getAV_PlayScreenActivity() ||
                AV_PlayScreenActivity.getCurrentIndex() < 0) {
            super.onResume();
            activity.finish();
        } else {
            // With fewer than two songs the index is forced to 0, whatever the stored current
            // index is, and the stored index with it.
            if (iMediaCount < 2) {
                index = 0;
                AV_PlayScreenActivity.setCurrentIndex(index);
            } else {
                index = AV_PlayScreenActivity.getCurrentIndex();    // 연속 재생
            }

            // Resumes the current song; onPrepared seeks to the position that onPause stored.
            PlayMusic(playSongList.get(index).MusicPathName);
            ShowAudioInfo(AV_PlayScreenActivity.getCurrentIndex(), setAlbumArt(AV_PlayScreenActivity.getCurrentIndex()));    // 음악 정보

            audioListAdapter = new AdapterAudioList(activity, R.layout.cell4audio_playlist);
            rvMusicList.setLayoutManager(new LinearLayoutManager(activity));
            // The divider is added only once, because onResume can run many times on the same
            // RecyclerView while the adapter is replaced each time.
            if (rvMusicList.getItemDecorationCount() == 0)
                rvMusicList.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
            rvMusicList.setAdapter(audioListAdapter);
            rvMusicList.smoothScrollToPosition(index);

            super.onResume();
        }
    }

    /**
     * Fills the text panel, the duration label and the title button for the song at index, and
     * shows either the album art or the text depending on foundImage. A negative index is treated
     * as 0.
     */
    private void ShowAudioInfo(int index, Boolean foundImage) {

        index = index < 0 ? 0 : index;

        tSongInfo.setVisibility(foundImage ? View.INVISIBLE : View.VISIBLE);
        ivAlbumArt.setVisibility(foundImage ? View.VISIBLE : View.INVISIBLE);

        String title = playSongList.get(index).getTitle();

        String sBuf1 = "\n\ttitle\t\t:\t";
        sBuf1 += title;
        sBuf1 += "\n\n\tArtist\t\t:\t";
        sBuf1 += playSongList.get(index).getArtist();

        sBuf1 += "\n\n\tAlbum\t:\t";
        sBuf1 += playSongList.get(index).getAlbum();

        sBuf1 += "\n\n\tReleased :\t";
        sBuf1 += Long.toString(playSongList.get(index).getYear());

        sBuf1 += "\n\n\tDuration :\t";
        // The long duration is turned into an int through its decimal string before Duration2HMS
        // formats it.
        sBuf1 += MediaInfo.Duration2HMS(Integer.parseInt(Long.toString(playSongList.get(index).getDuration())));

        sBuf1 += "\n\n\tFile\t:\t";
        sBuf1 += playSongList.get(index).MusicPathName;

        tSongInfo.setText(sBuf1);
        tDuration.setText(MediaInfo.Duration2HMS(Integer.parseInt(Long.toString(playSongList.get(index).getDuration()))) + "\t");
        bmpTitle.setText(title);
        // Rebinds the playlist so that only the current song's row is green.
        if (null != audioListAdapter) audioListAdapter.notifyDataSetChanged();

    }

    private void ShowMusicInfo() {
        bmpTitle.setText(null);
        tSongInfo.setText(null);
    }

    /**
     * Switches the UI to the playing state, stops and resets the shared player, then loads the
     * file and starts asynchronous preparation; playback itself begins in onPrepared. A file that
     * cannot be opened is only logged, which leaves the player reset while the pause icon is
     * shown.
     */
    private void PlayMusic(String fullName) {
        ibPlay.setImageResource(R.drawable.pause);     // 재생중
        iPlayMode = 0;

        try {
            if (null == mp) {
                mp = new MediaPlayer();
            }

            if (mp.isPlaying()) {
                mp.stop();
            }

            // reset puts the player back in the idle state, the only state in which setDataSource
            // may be called, whether it was stopped, paused or finished.
            mp.reset();
            InitializeMediaPlayer();

            mp.setDataSource(fullName);
            mp.prepareAsync();
        } catch (IOException e) {
            Log.v(getString(R.string.app_name), e.getMessage());
        }
    }

    @Override
    public void onPrepared(MediaPlayer _mp) {

        if (null != _mp) {
            // Only a positive saved position triggers a seek. Next, Prev, a playlist tap and song
            // completion set it to 0, so a newly chosen song starts from the beginning.
            if (AV_PlayScreenActivity.getCurrentPosition() > 0) {
                _mp.seekTo(AV_PlayScreenActivity.getCurrentPosition());
            }

            AV_PlayScreenActivity.setCurrentIndex(AV_PlayScreenActivity.getCurrentIndex());
            _mp.start();
            SetSeekBar();           //재생바

        }
    }

    /**
     * Stops the player only when it exists and is playing; a paused player is left as it is.
     */
    private void mpStop() {
        if (null != mp) {
            if (mp.isPlaying()) {
                mp.stop();
            }
        }
    }


    /**
     * Saves the position in the activity so that onResume can continue from there, then stops,
     * resets and releases the shared player. The release and the null assignment run after the try
     * block, and the next PlayMusic creates a new player.
     */
    @Override
    public void onPause() {
        try {
            if (null != mp) {
                AV_PlayScreenActivity.setCurrentPosition(mp.getCurrentPosition());
                if (mp.isPlaying()) mp.stop();
                mp.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
        mp.release();
        mp = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button21:    //  곡명위치
                // Toggles the title button between the song's tag title and its file name without
                // extension. For a path ending in "/song.mp3" the last segment is "song.mp3", the
                // last dot is at 4, and "song" is shown. A name with no dot, or with only a
                // leading dot, is shown whole.
                String title = playSongList.get(AV_PlayScreenActivity.getCurrentIndex()).getTitle();

                String[] sArray = playSongList.get(AV_PlayScreenActivity.getCurrentIndex()).MusicPathName.split("/");
                String fileName = sArray[sArray.length - 1];

                int pos = fileName.lastIndexOf(".");       // .은 없을때 -1

                fileName = pos > 0 ? fileName.substring(0, pos) : fileName;

                bmpTitle.setText(bmpTitle.getText().equals(title) ? fileName : title);
                break;
            case R.id.textView23:
                // Touching the text panel or the art swaps which of the two is visible.
                ivAlbumArt.setVisibility(View.VISIBLE);
                tSongInfo.setVisibility(View.INVISIBLE);
                break;
            case R.id.imageView24:
                tSongInfo.setVisibility(View.VISIBLE);      // 곡정보
                ivAlbumArt.setVisibility(View.INVISIBLE);
                break;

            case R.id.imageButton10:        // 반복
                switch (audioRepeat) {
                    case 0:
                        audioRepeat = 1;
                        ibRepeat.setImageResource(R.drawable.one);      // 한곡
                        break;
                    case 1:
                        audioRepeat = 2;
                        ibRepeat.setImageResource(R.drawable.all);      // 전체
                        break;
                    case 2:
                        audioRepeat = 0;
                        ibRepeat.setImageResource(R.drawable.repeatx);  // 반복 Off
                        break;
                }

                // The new mode is saved at once, so the next start of the screen restores it in
                // EventListener.
                SharedPreferenceUtil.setAudioRepeat(activity, audioRepeat);
                break;
            case R.id.imageButton12:    // 셔플
                if (audioRandom) {
                    audioRandom = false;
                    ibShuffle.setImageResource(R.drawable.shufflex);
                } else {
                    audioRandom = true;
                    ibShuffle.setImageResource(R.drawable.shuffle);
                }

                SharedPreferenceUtil.setAudioRandom(activity, audioRandom);
                break;
            case R.id.imageButtonPrev:
                AV_PlayScreenActivity.setCurrentPosition(0);

                // Progress is in milliseconds, since SetSeekBar sets the bar's max to the
                // duration. After more than 10 seconds of play, or with a single song, Prev
                // restarts the current song instead of moving back.
                if (sbMusic.getProgress() > 10000 || iMediaCount == 1) { // 10초 이상 재생이면, 처음으로 Seek
                    mp.seekTo(0);
                    sbMusic.setProgress(0);
                } else {                                // 이전 곡 재생
                    int index = AV_PlayScreenActivity.getCurrentIndex();
                    // Wraps to the last song: with 5 songs and index 0, index becomes 5 and the
                    // pre-decrement stores 4; from index 3 it stores 2.
                    index = index == 0 ? iMediaCount : index;
                    AV_PlayScreenActivity.setCurrentIndex(--index);

                    ShowAudioInfo(index, setAlbumArt(index));

                    PlayMusic(playSongList.get(index).MusicPathName);

                    rvMusicList.smoothScrollToPosition(index);
                }
                break;
            case R.id.imageButtonPlay:
                // Toggles pause and resume on the same player without preparing it again; mode 0
                // pauses and shows the play icon, and mode 1 resumes and shows the pause icon.
                switch (iPlayMode) {
                    case 0:                     // 재생
                        iPlayMode = 1;
                        ibPlay.setImageResource(R.drawable.play);

                        if (null != mp) {
                            if (mp.isPlaying()) {
                                mp.pause();
                            }
                        }
                        break;
                    case 1:                     // 일시정지
                        iPlayMode = 0;
                        ibPlay.setImageResource(R.drawable.pause);

                        mp.start();
                        break;
                }
                break;
            case R.id.imageButtonNext:
                // Moves the current player and the seek bar to the end before the next song is
                // loaded.
                mp.seekTo(mp.getDuration());
                sbMusic.setProgress(mp.getDuration());

                AV_PlayScreenActivity.setCurrentPosition(0);
                int index = AV_PlayScreenActivity.getCurrentIndex();

                // Wraps past the last song to the first: with 5 songs, index 4 becomes 0 and index
                // 2 becomes 3.
                index = index == iMediaCount - 1 ? 0 : ++index; // 다음 곡 재생
                AV_PlayScreenActivity.setCurrentIndex(index);

                ShowAudioInfo(index, setAlbumArt(index));

                PlayMusic(playSongList.get(index).MusicPathName);

                rvMusicList.smoothScrollToPosition(index);
                break;
        }
    }


    /**
     * Sizes the seek bar to the prepared song's duration in milliseconds and sends its change
     * events to this fragment.
     */
    private void SetSeekBar() {
        sbMusic.setProgress(0);
        sbMusic.setMax(mp.getDuration());
        sbMusic.setOnSeekBarChangeListener(this);

        // Each prepared song starts a new polling thread and stops the one of the song before.
        if (null != th) th.interrupt();
        th = new Thread(this);
        th.start();
    }

    @Override
    public void run() {
        // Runs on a background thread and polls the position once a second until it reaches the
        // duration, which SetSeekBar set as the bar's max. Any exception ends the loop, including
        // an interrupt or a call on a released player.
        int total = sbMusic.getMax();
        int current = 0;
        while (null != mp && current < total) {
            try {
                Thread.sleep(1000);
                current = mp.getCurrentPosition();
            } catch (Exception e) {
                return;
            }
            // Each update calls onProgressChanged with fromUser false, which only refreshes the
            // elapsed-time label.
            sbMusic.setProgress(current);
        }
    }

    @Override
    public void onCompletion(MediaPlayer _mp) {
        uRepeat();          // 재생완료
    }

    /**
     * Picks what follows a finished song from audioRepeat and audioRandom. The saved position is
     * cleared first so that the next song starts at 0.
     */
    private void uRepeat() {
        AV_PlayScreenActivity.setCurrentPosition(0);
        int tmp, index;

        switch (audioRepeat) {
            case 0: // 반복 Off
                // With repeat off, playback stops and the host activity closes.
                mpStop();
                activity.finish();
                break;
            case 1: // 한 곡 반복
                mpStop();
                // Replays the same index from the start.
                mp.reset();
                PlayMusic(playSongList.get(AV_PlayScreenActivity.getCurrentIndex()).MusicPathName);     // 연속 재생

                break;
            case 2: // 전체 반복
                if (audioRandom) {                        // 셔플
                    if (iMediaCount == 1) {
                        AV_PlayScreenActivity.setCurrentIndex(0);
                    } else {
                        index = iMediaCount - 1;
                        // nextInt(index + 1) returns 0 to index, so any song can be chosen,
                        // including the one that just ended. With 5 songs, index is 4 and the pick
                        // is 0 to 4; the checks below keep it in that range.
                        tmp = new Random().nextInt(index + 1);
                        tmp = tmp > index ? index : tmp;

                        AV_PlayScreenActivity.setCurrentIndex(tmp < 1 ? 0 : tmp);
                    }
                    index = AV_PlayScreenActivity.getCurrentIndex();

                    ShowAudioInfo(AV_PlayScreenActivity.getCurrentIndex(), setAlbumArt(index));
                    PlayMusic(playSongList.get(index).MusicPathName);

                    rvMusicList.smoothScrollToPosition(index);
                } else {    // 전체 반복 재생
                    mp.seekTo(mp.getDuration());
                    sbMusic.setProgress(mp.getDuration());

                    index = AV_PlayScreenActivity.getCurrentIndex();

                    // Sequential repeat-all: with 5 songs, index 4 wraps to 0, and any other index
                    // moves up by one.
                    index = index < iMediaCount - 1 ? ++index : 0 ;

                    AV_PlayScreenActivity.setCurrentIndex(index);

                    ShowAudioInfo(AV_PlayScreenActivity.getCurrentIndex(), setAlbumArt(index));
                    PlayMusic(playSongList.get(index).MusicPathName);

                    rvMusicList.smoothScrollToPosition(index);
                }
        }
    }


    /**
     * Lists every song of playSongList in order, with a 1-based number and the title. The current
     * song's row is green and the others are gray.
     */
    private class AdapterAudioList extends RecyclerView.Adapter<AdapterAudioList.ViewHolder> {
        FragmentActivity act;
        int layoutId;
        private LayoutInflater inflater;

        AdapterAudioList(FragmentActivity act, int layoutId) {
            this.act = act;
            this.layoutId = layoutId;
            this.inflater = LayoutInflater.from(act);
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            LinearLayout rootLayout;
            TextView index;
            ImageView imv;
            TextView title;

            /**
             * Looks up the row's root layout, number, icon and title views once for each inflated
             * row.
             */
            ViewHolder(View view) {
                super(view);
                this.rootLayout = view.findViewById(R.id.rootLayout);
                this.index = view.findViewById(R.id.textOrder);
                this.imv = view.findViewById(R.id.imageViewIcon);
                this.title = view.findViewById(R.id.textViewName);
            }

            @Override
            public void onClick(View v) {
                AV_PlayScreenActivity.setCurrentIndex(currentPosition);

                ShowAudioInfo(AV_PlayScreenActivity.getCurrentIndex(), setAlbumArt(AV_PlayScreenActivity.getCurrentIndex()));    // 음악 정보
                PlayMusic(playSongList.get(AV_PlayScreenActivity.getCurrentIndex()).MusicPathName);

                rvMusicList.smoothScrollToPosition(iCurrentIndex);
            }
        }

        @Override
        public AdapterAudioList.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = this.inflater.inflate(this.layoutId, parent, false);
            return new AdapterAudioList.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final AdapterAudioList.ViewHolder holder, final int currentIndex) {
            holder.index.setText(String.valueOf(currentIndex + 1));
            holder.title.setText(playSongList.get(currentIndex).getTitle());

            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a title makes that song current and starts it from the beginning.
                    AV_PlayScreenActivity.setCurrentPosition(0);
                    AV_PlayScreenActivity.setCurrentIndex(currentIndex);
                    ShowAudioInfo(currentIndex, setAlbumArt(currentIndex));
                    PlayMusic(playSongList.get(currentIndex).MusicPathName);

                    rvMusicList.smoothScrollToPosition(currentIndex);
                    // The tapped row turns green at once; ShowAudioInfo has the others bound again.
                    holder.rootLayout.setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));

                }
            });

            // The color is chosen again on every bind, so notifyDataSetChanged in ShowAudioInfo
            // moves the green highlight to the new current song.
            holder.rootLayout.setBackgroundColor(currentIndex == AV_PlayScreenActivity.getCurrentIndex() ?
                    getResources().getColor(android.R.color.holo_green_light) : getResources().getColor(android.R.color.darker_gray));
        }

        @Override
        public int getItemCount() {
            return playSongList.size();
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }
    }

    /**
     * Loads the album art of the song at index into ivAlbumArt through Glide, with a thumbnail at
     * a tenth of the size loaded first. An out-of-range index falls back to 0. Returns false only
     * when the Glide call throws and true otherwise; ShowAudioInfo uses the result to show either
     * the art or the text.
     */
    private Boolean setAlbumArt(int index) {
        index = (index < 0 || index >= playSongList.size()) ? 0 : index;

        try {
            Glide.with(activity)
                    .load(playSongList.get(index).getAlbum_Uri())
                    .thumbnail(0.1f)
                    .into(ivAlbumArt);
        }catch (Exception e) {
            return false;
        }

        return true;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) { // 오류!!!
        try {
            if (mp.isPlaying()) mp.stop();
            mp.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            mp.seekTo(progress);
            seekBar.setProgress(progress);
        }

        tTime.setText(MediaInfo.Duration2HMS(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
