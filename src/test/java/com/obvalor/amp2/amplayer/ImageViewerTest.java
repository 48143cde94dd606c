/*
 * Robolectric tests of the picture viewer that opens from the Pictures grid of the main screen.
 * Before each test, three image files are written and registered with FakeMediaStore, and each is
 * given a decoded size of 200 by 100. openFromPictures taps a grid cell and builds the
 * ivPagerScreenActivity that the main screen started. currentPage finds the page that is actually
 * in view, and bitmap reads that page's picture. The tests cover the opening position, turning a
 * picture on tap, a file that cannot be decoded, and the timed slideshow with its wake lock.
 */
package com.obvalor.amp2.amplayer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.GridView;

import com.obvalor.amp2.amplayer.SharedPreferences.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    @Before
    public void setUp() {
        TestSupport.setUpMedia();
        for (String name : new String[]{"DCIM/a.jpg", "DCIM/b.jpg", "DCIM/c.jpg"}) {
            String path = TestSupport.file(name);
            // The hints make every decoded bitmap 200 wide and 100 high, so a quarter turn shows
            // up as width 100 and height 200.
            ShadowBitmapFactory.provideWidthAndHeightHints(path, 200, 100);
            FakeMediaStore.addImage(path);
        }
    }

    @After
    public void tearDown() {
        TestSupport.tearDown();
    }

    @Test
    public void opensAtTheTappedImageAndATapTurnsIt() {
        ivPagerScreenActivity viewer = openFromPictures(1);
        ExtendedViewPager pager = viewer.findViewById(R.id.viewpager);
        // Cell 1 was tapped, so the pager must open at the same index.
        assertEquals(1, pager.getCurrentItem());
        TouchImageView page = currentPage(pager);
        assertEquals(200, bitmap(page).getWidth());
        // The tap is expected to swap the sides: 200×100 becomes 100×200.
        page.performClick();
        assertEquals(100, bitmap(page).getWidth());
        assertEquals(200, bitmap(page).getHeight());
    }

    @Test
    public void tapTurnsAnUprightTurnedPictureByAQuarterMore() {
        // With this preference on, the 200×100 picture opens already turned to width 100; one tap
        // takes it to 200 and a second tap back to 100.
        SharedPreferenceUtil.setImageRotate(RuntimeEnvironment.getApplication(), true);
        TouchImageView page = currentPage(openFromPictures(0).findViewById(R.id.viewpager));
        assertEquals(100, bitmap(page).getWidth());
        page.performClick();
        assertEquals(200, bitmap(page).getWidth());
        page.performClick();
        assertEquals(100, bitmap(page).getWidth());
    }

    @Test
    public void aFileThatIsNoImageShowsAnEmptyPage() {
        // With invalid data refused, the written bytes (the path text) fail to decode, so the page
        // must end up with no drawable at all.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ExtendedViewPager pager = openFromPictures(1).findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertNull(currentPage(pager).getDrawable());
    }

    @Test
    public void slideshowKeepsTheScreenOnAndMovesOnOverEveryImage() {
        SharedPreferenceUtil.setImageSlideshow(RuntimeEnvironment.getApplication(), 1);    // 0.1 s
        ExtendedViewPager pager = openFromPictures(0).findViewById(R.id.viewpager);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // WakeLock has no public getter for its flags, so they are read by reflection and must
        // equal SCREEN_BRIGHT_WAKE_LOCK.
        assertEquals(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, (int) ReflectionHelpers.getField(lock, "mFlags"));
        List<Integer> shown = new ArrayList<>();
        // The main looper is advanced in four steps of 100 ms, recording the index after each; the
        // expected list shows the slideshow wrapping from the last image (2) back to the first.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shown.add(pager.getCurrentItem());
        }
        assertEquals(Arrays.asList(0, 1, 2, 0), shown);
    }

    private ivPagerScreenActivity openFromPictures(int position) {
        AmpMainActivity main = TestSupport.mainController().get();
        // Menu row 4 is the Pictures grid.
        TestSupport.openMenuRow(main, 4);
        GridView grid = main.findViewById(R.id.gridGallery);
        // Without a layout pass the grid has no child views, and getChildAt would return null.
        TestSupport.layout(grid);
        // The adapter position is passed both as the position and as the row id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // follow throws an AssertionError unless the last activity the main screen started is the
        // viewer.
        return TestSupport.follow(main, ivPagerScreenActivity.class).get();
    }

    private static TouchImageView currentPage(ExtendedViewPager pager) {
        TestSupport.layout(pager);
        // The pager also keeps neighbouring pages as children; the shown page is the one whose
        // left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TouchImageView page = (TouchImageView) pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) return page;
        }
        throw new AssertionError("no page in view");
    }

    private static Bitmap bitmap(TouchImageView page) {
        // This cast needs a BitmapDrawable, so the empty-page test reads getDrawable directly
        // instead of calling this.
        return ((BitmapDrawable) page.getDrawable()).getBitmap();
    }
}
