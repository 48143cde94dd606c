/*
 * Robolectric tests of AV_PlayScreenActivity playing videos from the Videos grid. Before each
 * test, setUp writes two video files of 4000 ms each and grants phone-state permission.
 * openFromVideoGrid taps a cell's icon, follows the started play screen and fires the VideoView's
 * prepared listener by hand. The tests check which video plays, whether the screen repeats or
 * closes when a video ends, and that an incoming call pauses playback.
 */
package com.obvalor.amp2.amplayer;

import android.Manifest;
import android.telephony.TelephonyManager;
import android.widget.GridView;
import android.widget.VideoView;

import com.obvalor.amp2.amplayer.SharedPreferences.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayScreenTest {
    String first, second;

    @Before
    public void setUp() {
        TestSupport.setUpMedia();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        first = TestSupport.file("Movies/first.mp4");
        second = TestSupport.file("Movies/second.mp4");
        FakeMediaStore.addVideo(first, "first.mp4", 4000);
        FakeMediaStore.addVideo(second, "second.mp4", 4000);
    }

    @After
    public void tearDown() {
        TestSupport.tearDown();
    }

    @Test
    public void playsTappedVideo() {
        VideoView vv = openFromVideoGrid(1).findViewById(R.id.videoView1);
        // Cell 1 is the second video, so its path must be the VideoView's URI.
        assertEquals(second, shadowOf(vv).getVideoURIString());
        assertTrue(vv.isPlaying());
    }

    @Test
    public void repeatOneReplaysTheVideoAtItsEnd() {
        SharedPreferenceUtil.setVideoRepeat(RuntimeEnvironment.getApplication(), 1);
        AV_PlayScreenActivity play = openFromVideoGrid(0);
        VideoView vv = play.findViewById(R.id.videoView1);
        // The position is moved to 3000 first, so a reset to 0 proves that the video restarted.
        AV_PlayScreenActivity.setCurrentPosition(3000);
        // The completion listener is called directly, with a null player.
        shadowOf(vv).getOnCompletionListener().onCompletion(null);
        assertFalse(play.isFinishing());
        assertEquals(first, shadowOf(vv).getVideoURIString());
        // Repeat one must keep the screen open, on the same video, with the position back at the
        // start.
        assertEquals("starts again from the beginning", 0, AV_PlayScreenActivity.getCurrentPosition());
    }

    @Test
    public void noRepeatClosesTheScreenAtTheEnd() {
        SharedPreferenceUtil.setVideoRepeat(RuntimeEnvironment.getApplication(), 0);
        AV_PlayScreenActivity play = openFromVideoGrid(0);
        VideoView vv = play.findViewById(R.id.videoView1);
        shadowOf(vv).getOnCompletionListener().onCompletion(null);
        assertTrue(play.isFinishing());
    }

    @Test
    public void ringingPausesTheVideo() {
        VideoView vv = openFromVideoGrid(0).findViewById(R.id.videoView1);
        // A ringing phone-state broadcast must pause the VideoView.
        TestSupport.phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(vv.isPlaying());
        assertEquals(ShadowVideoView.PAUSE, shadowOf(vv).getCurrentVideoState());
    }

    /** Taps a cell's picture in the Videos grid and lets the video get ready. */
    private AV_PlayScreenActivity openFromVideoGrid(int position) {
        AmpMainActivity main = TestSupport.mainController().get();
        // Menu row 3 is the Videos grid.
        TestSupport.openMenuRow(main, 3);
        GridView grid = main.findViewById(R.id.gridMedia);
        TestSupport.layout(grid);
        // The click goes to the icon view inside the cell, not to the cell itself.
        grid.getChildAt(position).findViewById(R.id.imageViewIcon).performClick();
        AV_PlayScreenActivity play = TestSupport.follow(main, AV_PlayScreenActivity.class).get();
        VideoView vv = play.findViewById(R.id.videoView1);
        // The prepared listener is invoked by hand so the screen starts playing.
        shadowOf(vv).getOnPreparedListener().onPrepared(null);
        return play;
    }
}
