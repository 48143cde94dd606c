/*
 * Keeps a process-wide reference to the Application object: attachBaseContext stores it in a
 * static field and getInstance returns it. A call to getInstance before attachBaseContext has run
 * throws an AndroidRuntimeException instead of returning null.
 */
package com.obvalor.amp2.amplayer;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AndroidRuntimeException;

public class AmplayerApplication  extends Application {

    // Singleton instance of Amplayer Application
    @SuppressLint("StaticFieldLeak")
    private static AmplayerApplication INSTANCE;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * @see android.app.Application#attachBaseContext(android.content.Context)
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the instance is already available by the time
        // onCreate runs.
        INSTANCE = this;
    }

    /**
     * @return Amplayer Application instance
     */
    public static AmplayerApplication getInstance() {
        if (INSTANCE == null) {
            throw new AndroidRuntimeException("AmplayerApplication instance not initialized");
        }
        return INSTANCE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
