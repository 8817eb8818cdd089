/*
 * Wraps one SharedPreferences file in private mode, named at construction, with string and int
 * getters and setters.
 */
package com.zenvoza.usdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 基于SharedPreferences的存储类。
 */
public class PreferenceStore {
    private final SharedPreferences preferences;

    public PreferenceStore(final Context context, final String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(final String key, final String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(final String key, final String value) {
        // apply updates memory at once and writes to disk in the background. A get right after put
        // already sees the new value, but a failed disk write is not reported.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(final String key, final int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(final String key, final int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
