/*
 * Creates the default SharedPreferences once at process start and hands the same instance to every
 * caller through a static getter.
 */
package com.org.megamind.wonderkidz;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Holds the app's one SharedPreferences ("username", "msgUnread", "noticeUnread"), so that every
 * screen reads and writes the same store.
 */
public class MyApplication extends Application {

    private static SharedPreferences sharedPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so screens calling
        // getSharedPrefs get this instance.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    public static SharedPreferences getSharedPrefs() {
        return sharedPreferences;
    }
}
