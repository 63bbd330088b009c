/*
 * Wraps one private SharedPreferences file. getInstance makes a new wrapper on each call, but
 * Android hands back the same SharedPreferences for the same name within a process, so all
 * wrappers for a name see the same data. Every save uses apply, so a read right after a save
 * already sees the new value.
 */
package com.obdevex.kids.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file. Writes are applied in memory at once and written to disk in
 * the background.
 */
public class BufferedSharedPreferences {
    private final SharedPreferences sp;

    private BufferedSharedPreferences(SharedPreferences sp) {
        this.sp = sp;
    }

    public static BufferedSharedPreferences getInstance(Context context, String name) {
        // MODE_PRIVATE limits the file to this app.
        return new BufferedSharedPreferences(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * A null value removes the key.
     */
    public void saveString(String key, String value) {
        if (value == null) {
            // Removing the key, rather than storing a null, makes a later getString return the
            // caller's default.
            sp.edit().remove(key).apply();
        } else {
            sp.edit().putString(key, value).apply();
        }
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void saveInt(String key, int value) {
        // apply returns at once and reports no success or failure; the disk write finishes later.
        sp.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
