package com.obvalor.amp2.amplayer.Util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.obvalor.amp2.amplayer.AmplayerApplication;

/**
 * Short user messages. AmpMainActivity sets activity; without it the application context shows
 * the message.
 */
public class MsgUtil {
    public static Activity activity;

    public static void M(String msg) {
        Context context = activity != null ? activity : AmplayerApplication.getInstance();
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static String uCSTR(int number) {
        return String.valueOf(number);
    }
}
