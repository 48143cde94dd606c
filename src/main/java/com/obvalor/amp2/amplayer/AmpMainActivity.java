package com.obvalor.amp2.amplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.obvalor.amp2.amplayer.ConstantNameValue.MediaInfo;
import com.obvalor.amp2.amplayer.ConstantNameValue.customConstants;
import com.obvalor.amp2.amplayer.Util.MsgUtil;
import com.obvalor.amp2.amplayer.fragment.AVgridFragment;
import com.obvalor.amp2.amplayer.fragment.AudioGridFragment;
import com.obvalor.amp2.amplayer.fragment.AudioListFragment;
import com.obvalor.amp2.amplayer.fragment.BrowseFragment;
import com.obvalor.amp2.amplayer.fragment.GalleryGridFragment;
import com.obvalor.amp2.amplayer.fragment.OpeningFragment;
import com.obvalor.amp2.amplayer.fragment.VideoGridFragment;

/**
 * The start screen: MenuFragment beside a container that shows the screen picked in the menu.
 * Menu rows map to SwitchFragment positions 0 to 6.
 */
public class AmpMainActivity extends AmpBaseActivity {

    private static AmpMainActivity ampMainActivity;
    public static boolean isActivityAlive = false;
    public static boolean flingingMediaGrid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ampMainActivity = this;
        if (memCache == null) memCache = new ImageCache(this);
        MsgUtil.activity = this;
        readSharedPreferenceValues();
        isActivityAlive = true;

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new OpeningFragment()).commit();
        }
    }

    public static AmpMainActivity getAmpMainActivity() {
        return ampMainActivity;
    }

    public static void HideAllMenuItems(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(false);
        }
    }

    /**
     * 1 audio, 2 video, 3 image; any other mode has no sort order (0).
     */
    public int getSortOrder(int mode) {
        switch (mode) {
            case MediaInfo.MODE_AUDIO: return audioSort;
            case MediaInfo.MODE_VIDEO: return videoSort;
            case MediaInfo.MODE_GALLERY: return imageSort;
            default: return 0;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public void SwitchFragment(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new AVgridFragment();
                Bundle args = new Bundle();
                args.putInt(MediaInfo.BROWSE_MODE, MediaInfo.MODE_AUDIO);
                fragment.setArguments(args);
                break;
            case 1: fragment = new AudioGridFragment(); break;
            case 2: fragment = new AudioListFragment(); break;
            case 3: fragment = new VideoGridFragment(); break;
            case 4: fragment = new GalleryGridFragment(); break;
            case 5: fragment = new BrowseFragment(); break;
            case 6:
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.putExtras(packBundleData(new Bundle()));
                startActivityForResult(intent, customConstants.SETTINGS_ACTIVITY_ID);
                return;
            default: return;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == customConstants.SETTINGS_ACTIVITY_ID && resultCode == RESULT_OK && data != null) {
            unpackBundleData(data.getExtras());
            saveSharedPreferencesValues();
        }
    }

    @Override
    protected void onDestroy() {
        isActivityAlive = false;
        if (ampMainActivity == this) ampMainActivity = null;
        super.onDestroy();
    }
}
