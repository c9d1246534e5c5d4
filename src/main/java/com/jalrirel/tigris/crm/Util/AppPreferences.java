/*
 * Wraps one named, private SharedPreferences file; SaveData stores a string with apply(), which
 * writes to disk asynchronously.
 */
package com.jalrirel.tigris.crm.Util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private SharedPreferences preferences;

    public AppPreferences(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void SaveData(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
