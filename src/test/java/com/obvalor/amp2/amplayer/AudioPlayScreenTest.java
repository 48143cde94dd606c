package com.obvalor.amp2.amplayer;

import android.Manifest;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.obvalor.amp2.amplayer.fragment.AudioPLayFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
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

    AV_PlayScreenActivity openFromMusicGrid(int position) {
        AmpMainActivity main = TestSupport.mainController().get();
        TestSupport.openMenuRow(main, 0);
        RecyclerView grid = main.findViewById(R.id.recyclerviewGrid);
        TestSupport.tap(grid, position);
        return TestSupport.follow(main, AV_PlayScreenActivity.class).get();
    }

    @Test
    public void playsTappedSong() {
        AV_PlayScreenActivity play = openFromMusicGrid(1);
        MediaPlayer mp = AudioPLayFragment.getMediaPlayer();
        assertEquals(DataSource.toDataSource(b), shadowOf(mp).getDataSource());
        assertTrue(mp.isPlaying());
        assertEquals("Beta", ((Button) play.findViewById(R.id.button21)).getText().toString());
    }
}
