/*
 * Robolectric tests of AudioPlayService taking over playback when Back leaves the audio play
 * screen. Before each test, setUp grants phone-state permission, turns on the audio service start
 * preference, registers songs a, b and c, and hands song b to the service. backFromPlayScreenAt
 * reads the START_MUSIC_SERVICE intent the app started. It creates the service on the first call
 * and reuses the same controller on later ones. button broadcasts a notification action to the
 * service, and assertPlaying checks the service's static player. tearDown destroys the service
 * before the screens are closed.
 */
package com.obvalor.amp2.amplayer;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.obvalor.amp2.amplayer.ConstantNameValue.AudioInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.customConstants;
import com.obvalor.amp2.amplayer.SharedPreferences.SharedPreferenceUtil;
import com.obvalor.amp2.amplayer.Util.ExtendedDataHolder;
import com.obvalor.amp2.amplayer.fragment.AudioPLayFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    /**
     * Notification button presses reach the service as broadcasts with this action, carrying the
     * button in the NOTIFICATION_ACTION extra.
     */
    static final String HANDLER = "com.obvalor.amp2.amplayer.audioplayerservice.handler";
    Application app = RuntimeEnvironment.getApplication();
    String a, b, c;
    /**
     * The controller is kept between hand-overs, so a second hand-over restarts the same service
     * instance instead of building a new one.
     */
    ServiceController<AudioPlayService> service;

    @Before
    public void setUp() {
        TestSupport.setUpMedia();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SharedPreferenceUtil.setAudioServiceStart(app, true);
        a = TestSupport.song("Music/a.mp3", "Alpha", "Ann", "First");
        b = TestSupport.song("Music/b.mp3", "Beta", "Bob", "First");
        c = TestSupport.song("Music/c.mp3", "Gamma", "Ann", "Second");
        // Index 1 is song b.
        backFromPlayScreenAt(1);
    }

    @After
    public void tearDown() {
        service.destroy();
        TestSupport.tearDown();
    }

    @Test
    public void backHandsPlaybackToTheServiceWithItsNotification() {
        assertPlaying(b);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(customConstants.NOTIFICATION_ID));
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
    }

    @Test
    public void notificationButtonsChangeTheSongOrPause() {
        // Next goes from b to c, then wraps from c to a; Prev then wraps back from a to c.
        button(customConstants.NOTIFICATION_NEXT);
        assertPlaying(c);
        button(customConstants.NOTIFICATION_NEXT);
        assertPlaying(a);
        button(customConstants.NOTIFICATION_PREV);
        assertPlaying(c);
        button(customConstants.NOTIFICATION_PLAY_PAUSE);
        assertFalse(AudioPlayService.mps.isPlaying());
        button(customConstants.NOTIFICATION_PLAY_PAUSE);
        assertTrue(AudioPlayService.mps.isPlaying());
    }

    @Test
    public void aSecondHandOverStillTakesOnePressPerButton() {
        // A second hand-over reaches the running service; a single play/pause press must still
        // pause, not toggle twice.
        backFromPlayScreenAt(2);
        assertPlaying(c);
        button(customConstants.NOTIFICATION_PLAY_PAUSE);
        assertFalse("one press pauses", AudioPlayService.mps.isPlaying());
    }

    @Test
    public void closeAfterASecondHandOverStopsTheServiceAndReleasesItsWakeLock() {
        // The wake lock is captured before the second hand-over, and it must be released once the
        // service stops itself.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        backFromPlayScreenAt(2);
        Intent close = new Intent(app, notificationCloseReceiver.class).setAction(customConstants.NOTIFICATION_CLOSE);
        // The close broadcast is expected to make the receiver start the service with
        // STOP_SERVICE, which is then delivered as start id 2.
        app.sendBroadcast(close);
        TestSupport.idle();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(AudioPlayService.STOP_SERVICE, stop.getAction());
        service.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(customConstants.NOTIFICATION_ID));
        assertFalse(lock.isHeld());
    }

    @Test
    public void artTapReopensThePlayScreenAtTheCurrentSong() {
        button(customConstants.NOTIFICATION_NEXT);
        ArrayList<AudioInfo> other = new ArrayList<>();
        // A different one-song list is put into the holder, so the test can show that the reopened
        // screen plays the service's current song c rather than this list.
        other.add(new AudioInfo("Other", "", a, null, "", 0, 5000));
        ExtendedDataHolder.getInstance().putExtra(customConstants.ITEM_LIST, other);
        button(customConstants.NOTIFICATION_ALBUM_ART);
        Intent reopen = shadowOf(app).getNextStartedActivity();
        // The activity is started from the application context, outside any activity, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((reopen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        TestSupport.follow(app, reopen, AV_PlayScreenActivity.class);
        MediaPlayer mp = AudioPLayFragment.getMediaPlayer();
        assertEquals(DataSource.toDataSource(c), shadowOf(mp).getDataSource());
        assertTrue(mp.isPlaying());
    }

    @Test
    public void homeOnThePlayScreenReopenedFromTheArtOpensNoMainScreenButBackDoes() {
        // No main screen is left open, so the play screen reopened from the art has nothing to go
        // back to.
        TestSupport.leaveMainScreens();
        button(customConstants.NOTIFICATION_ALBUM_ART);
        ActivityController<AV_PlayScreenActivity> play =
                TestSupport.follow(app, shadowOf(app).getNextStartedActivity(), AV_PlayScreenActivity.class);
        play.pause().stop();    // Home
        // Leaving with Home must start nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        play.restart().resume();
        play.get().onBackPressed();
        // After Back, pausing is expected to start the main screen, because none is open.
        play.pause();
        assertEquals(AmpMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens song i from the Music grid, then Back hands it to the service, started or running. */
    private void backFromPlayScreenAt(int i) {
        ActivityController<AV_PlayScreenActivity> play = TestSupport.openFromMusicGrid(i);
        // Back on the play screen, followed by tearing the activity down, is what makes the app
        // start the service.
        play.get().onBackPressed();
        play.pause().stop().destroy();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(customConstants.START_MUSIC_SERVICE, start.getAction());
        // The first call builds and creates the service; later calls only pass the new start
        // intent to the existing one, each with start id 1.
        service = (service == null ? Robolectric.buildService(AudioPlayService.class, start).create() : service.withIntent(start))
                .startCommand(0, 1);
        TestSupport.idle();
    }

    private void button(String action) {
        app.sendBroadcast(new Intent(HANDLER).putExtra(customConstants.NOTIFICATION_ACTION, action));
        TestSupport.idle();
    }

    private static void assertPlaying(String path) {
        // The service plays through its static player mps; the data source must be the song's path
        // and the player must be playing.
        assertEquals(DataSource.toDataSource(path), shadowOf(AudioPlayService.mps).getDataSource());
        assertTrue(AudioPlayService.mps.isPlaying());
    }
}
