package com.obvalor.amp2.amplayer;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void appStartsWithMenu() {
        AmpMainActivity activity = Robolectric.setupActivity(AmpMainActivity.class);
        ListView menu = activity.findViewById(R.id.menuListScreen);
        assertEquals(7, menu.getAdapter().getCount());
        System.out.println("Main screen: " + activity.getTitle());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) System.out.println("  " + menu.getAdapter().getItem(i));
    }
}
