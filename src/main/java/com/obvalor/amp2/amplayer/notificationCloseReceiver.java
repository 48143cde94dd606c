/*
 * Handles the notification's close action by sending AudioPlayService a STOP_SERVICE intent. The
 * service is stopped when ActivityManager lists it as running, and otherwise it is started with
 * that action. The received context is kept in a static field because the static running check
 * reads it.
 */
package com.obvalor.amp2.amplayer;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvalor.amp2.amplayer.ConstantNameValue.customConstants;

public class notificationCloseReceiver extends BroadcastReceiver{

    private static Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        notificationCloseReceiver.context = context;
        // Close(Quit) Service codes
        if (intent != null && intent.getAction().equals(customConstants.NOTIFICATION_CLOSE)) {
            Intent stopIntent = new Intent(context, AudioPlayService.class);
            stopIntent.setAction(AudioPlayService.STOP_SERVICE);
            if (isMusicServiceRunning(AudioPlayService.class)) {
                context.stopService(stopIntent);
            } else context.startService(stopIntent);
        } // Close(Quit) Service codes
    }
    /**
     * Matches the service's class name against each running service the ActivityManager reports
     * and returns true at the first match.
     */
    private static boolean isMusicServiceRunning(Class<AudioPlayService> serviceClass) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
