package com.obvalor.amp2.amplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Turns phone-state broadcasts into codes for AV_PlayScreenActivity.ReactPhoneStatus: 2 ringing
 * (pause), 0 answered (nothing), 1 call ended (restore and play).
 */
public class IncomingCallReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {
    	// Broadcasts are ignored unless the play screen is alive. A missing or unknown state does
    	// nothing.
    	if (AV_PlayScreenActivity.isActivityAlive) {
    		String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

    		if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateStr)) { // 전화 왔을때
    			AV_PlayScreenActivity.ReactPhoneStatus(2); 
    		} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateStr)) { // 전화 받았을때
    			// 아무것도 안한 상태 
    			AV_PlayScreenActivity.ReactPhoneStatus(0);
    		} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(stateStr)) { // 전화 끊었을때 
    			AV_PlayScreenActivity.ReactPhoneStatus(1);
    		}
    	}
    	
    	return;
    }


}
