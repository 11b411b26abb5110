package com.sollalor.dualcam.Integration;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.sollalor.dualcam.Uti.NotificationBroadcastReceiver;

/**
 * The app's Application: keeps the running instance and starts the reminder chain. Analytics
 * cannot be reached from this project, so trackScreenView is a stand-in that only logs the screen.
 */
public class GuideApplication extends Application {
    private static GuideApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else runs, so getInstance is not null for work started from here.
        mInstance = this;
        // Explicit broadcast, so only this receiver gets it. It is sent on every process start.
        sendBroadcast(new Intent(this, NotificationBroadcastReceiver.class));
    }

    /**
     * Null until onCreate has run.
     */
    public static GuideApplication getInstance() {
        return mInstance;
    }

    /**
     * Only writes the screen name to the log.
     */
    public void trackScreenView(String screenName) {
        Log.i("GuideApplication", "Screen view: " + screenName);
    }
}
