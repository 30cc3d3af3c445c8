/*
 * Each getInstance call builds a new wrapper with its own Editor, so puts become visible only
 * after that same instance's commit. Reads go straight to the preferences and do not see
 * uncommitted puts.
 */
package com.zenribex.urduQuotesForFacebookAndWatsApp.utilties;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences of one name; values put are written by commit.
 */
public class MySharedPreferences {

    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    private MySharedPreferences(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    public static MySharedPreferences getInstance(Context context, String name) {
        return new MySharedPreferences(context, name);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mEditor.putInt(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value);
    }

    public void commit() {
        // Writes synchronously and discards the boolean result.
        mEditor.commit();
    }
}
