/*
 * One process-wide instance wraps a SharedPreferences file; initialize must run before any save or
 * read, since both use the preferences it opens.
 */
package com.dalteza.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store on SharedPreferences. The first initialize after the application
 * starts picks the file (the given name, or "jqdiy_prefs" for null); later calls from screens
 * keep that file, so the user fields and the exchange rate live in one store.
 */
public class SharePreHelper {

    private static final String DEFAULT_NAME = "jqdiy_prefs";

    private static SharePreHelper ins;

    private Context appContext;
    private SharedPreferences preferences;

    private SharePreHelper() {
    }

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized SharePreHelper getIns() {
        if (ins == null) {
            ins = new SharePreHelper();
        }
        return ins;
    }

    public synchronized void initialize(Context context, String name) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The contexts are compared by identity, and the application context is one object per
        // process, so the name passed to later calls is never used.
        if (preferences == null || appContext != app) {
            appContext = app;
            preferences = app.getSharedPreferences(name != null ? name : DEFAULT_NAME, Context.MODE_PRIVATE);
        }
    }

    public void saveShrepreValue(String key, String value) {
        // apply writes to disk in the background, but a read right after it already sees the
        // value.
        preferences.edit().putString(key, value).apply();
    }

    public String getShrepreValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
