package com.obvalor.amp2.amplayer;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.obvalor.amp2.amplayer.ConstantNameValue.AudioInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.customConstants;
import com.obvalor.amp2.amplayer.SharedPreferences.SharedPreferenceUtil;
import com.obvalor.amp2.amplayer.fragment.AudioPLayFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayScreenTest {
    String a, b, c;

    @Before
    public void setUp() {
        TestSupport.setUpMedia();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        a = TestSupport.song("Music/a.mp3", "Alpha", "Ann", "First");
        b = TestSupport.song("Music/b.mp3", "Beta", "Bob", "First");
        c = TestSupport.song("Music/c.mp3", "Gamma", "Ann", "Second");
    }

    @After
    public void tearDown() {
        TestSupport.tearDown();
    }

    @Test
    public void playsTappedSong() {
        AV_PlayScreenActivity play = openFromMusicGrid(1);
        assertPlaying(b);
        assertEquals("Beta", ((Button) play.findViewById(R.id.button21)).getText().toString());
    }

    @Test
    public void nextAndPrevChangeTheSongAndWrap() {
        AV_PlayScreenActivity play = openFromMusicGrid(1);
        click(play, R.id.imageButtonNext);
        assertPlaying(c);
        click(play, R.id.imageButtonNext);
        assertPlaying(a);
        click(play, R.id.imageButtonPrev);
        assertPlaying(c);
        assertEquals("Gamma", ((Button) play.findViewById(R.id.button21)).getText().toString());
    }

    @Test
    public void aOneSongListPlaysAndShowsItsSongWhateverTheIndexGiven() {
        ArrayList<AudioInfo> one = new ArrayList<>();
        one.add(new AudioInfo("Alpha", "Ann", a, null, "First", 0, 5000));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AV_PlayScreenActivity.class)
                .putExtra(customConstants.MEDIA_TYPE, 1).putExtra(customConstants.CLICKED_INDEX, 1)
                .putParcelableArrayListExtra(customConstants.ITEM_LIST, one);
        AV_PlayScreenActivity play = TestSupport.follow(RuntimeEnvironment.getApplication(), intent, AV_PlayScreenActivity.class).get();
        assertPlaying(a);
        assertEquals("Alpha", ((Button) play.findViewById(R.id.button21)).getText().toString());
        click(play, R.id.imageButtonNext);
        assertPlaying(a);
    }

    @Test
    public void playButtonPausesAndResumes() {
        AV_PlayScreenActivity play = openFromMusicGrid(0);
        click(play, R.id.imageButtonPlay);
        assertFalse(AudioPLayFragment.getMediaPlayer().isPlaying());
        assertEquals(R.drawable.play, icon(play, R.id.imageButtonPlay));
        click(play, R.id.imageButtonPlay);
        assertPlaying(a);
        assertEquals(R.drawable.pause, icon(play, R.id.imageButtonPlay));
    }

    @Test
    public void playButtonPausesASongStartedWhilePaused() {
        AV_PlayScreenActivity play = openFromMusicGrid(0);
        click(play, R.id.imageButtonPlay);
        click(play, R.id.imageButtonNext);
        assertPlaying(b);
        click(play, R.id.imageButtonPlay);
        assertFalse("one press pauses the new song", AudioPLayFragment.getMediaPlayer().isPlaying());
    }

    @Test
    public void repeatAndShuffleCycleAndAreSaved() {
        AV_PlayScreenActivity play = openFromMusicGrid(0);
        int[] repeats = {0, 1, 2};
        int[] icons = {R.drawable.repeatx, R.drawable.one, R.drawable.all};
        for (int i = 0; i < 3; i++) {
            click(play, R.id.imageButton10);
            assertEquals(repeats[i], SharedPreferenceUtil.getAudioRepeat(play));
            assertEquals(icons[i], icon(play, R.id.imageButton10));
        }
        click(play, R.id.imageButton12);
        assertTrue(SharedPreferenceUtil.getAudioRandom(play));
        assertEquals(R.drawable.shuffle, icon(play, R.id.imageButton12));
        click(play, R.id.imageButton12);
        assertFalse(SharedPreferenceUtil.getAudioRandom(play));
    }

    @Test
    public void playlistRowTapPlaysThatRow() {
        AV_PlayScreenActivity play = openFromMusicGrid(0);
        tapPlaylistRow(play, 2);
        assertPlaying(c);
        assertEquals(2, AV_PlayScreenActivity.getCurrentIndex());
    }

    @Test
    public void playlistTapAfterAReturnStartsTheSongAtItsBeginning() {
        ActivityController<AV_PlayScreenActivity> play = TestSupport.openFromMusicGrid(0);
        shadowOf(AudioPLayFragment.getMediaPlayer()).setCurrentPosition(2015);
        play.pause().stop().restart().resume();     // Home, then back
        TestSupport.idle();
        assertEquals("the song resumes where it was left", 2015, AudioPLayFragment.getMediaPlayer().getCurrentPosition());
        tapPlaylistRow(play.get(), 2);
        assertPlaying(c);
        assertEquals(0, AudioPLayFragment.getMediaPlayer().getCurrentPosition());
    }

    @Test
    public void screenOffAndOnResumesWhereTheSongWasLeft() {
        ActivityController<AV_PlayScreenActivity> play = TestSupport.openFromMusicGrid(1);
        shadowOf(AudioPLayFragment.getMediaPlayer()).setCurrentPosition(3015);
        ShadowPowerManager power = shadowOf(play.get().getSystemService(PowerManager.class));
        power.setIsInteractive(false);
        play.pause().stop();
        power.setIsInteractive(true);
        play.restart().resume();
        TestSupport.idle();
        assertPlaying(b);
        assertEquals(3015, AudioPLayFragment.getMediaPlayer().getCurrentPosition());
    }

    @Test
    public void ringingPausesAndCallEndResumes() {
        openFromMusicGrid(1);
        MediaPlayer mp = AudioPLayFragment.getMediaPlayer();
        shadowOf(mp).setCurrentPosition(1500);
        TestSupport.phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(mp.isPlaying());
        TestSupport.phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertFalse("answering keeps the song paused", mp.isPlaying());
        TestSupport.phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(mp.isPlaying());
        assertTrue("resumes where it paused", mp.getCurrentPosition() >= 1500 && mp.getCurrentPosition() < 2000);
    }

    private static AV_PlayScreenActivity openFromMusicGrid(int position) {
        return TestSupport.openFromMusicGrid(position).get();
    }

    private static void click(AV_PlayScreenActivity play, int id) {
        play.findViewById(id).performClick();
        TestSupport.idle();
    }

    /** Taps the title of a playlist row, as the user does. */
    private static void tapPlaylistRow(AV_PlayScreenActivity play, int row) {
        RecyclerView list = play.findViewById(R.id.rvAudioList);
        TestSupport.layout(list);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.textViewName).performClick();
        TestSupport.idle();
    }

    private static int icon(AV_PlayScreenActivity play, int id) {
        return shadowOf(((ImageButton) play.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void assertPlaying(String path) {
        MediaPlayer mp = AudioPLayFragment.getMediaPlayer();
        assertEquals(DataSource.toDataSource(path), shadowOf(mp).getDataSource());
        assertTrue(mp.isPlaying());
    }
}
