package com.obvalor.amp2.amplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports Home and Recent-apps presses, which the system announces as ACTION_CLOSE_SYSTEM_DIALOGS
 * with a "reason" extra. startWatch and stopWatch may each be called again without harm.
 */
public class HomeButtonWatcher {

    public interface OnHomePressedListener {
        void onHomePressed();
        void onHomeLongPressed();
    }

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private final Context mContext;
    private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener mListener;
    private boolean mWatching;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (mListener == null || reason == null) return;
            if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                mListener.onHomePressed();
            } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                mListener.onHomeLongPressed();
            }
        }
    };

    public HomeButtonWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        if (!mWatching) {
            mContext.registerReceiver(mReceiver, mFilter);
            mWatching = true;
        }
    }

    /**
     * The system drops the receiver when the activity it was registered on goes away, and then
     * there is nothing left to unregister.
     */
    public void stopWatch() {
        if (mWatching) {
            mWatching = false;
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
