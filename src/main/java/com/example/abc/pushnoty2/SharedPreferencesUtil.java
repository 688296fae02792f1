package com.example.abc.pushnoty2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps long values by tag in the app's private SharedPreferences; a tag never set reads 0.
 */
public class SharedPreferencesUtil {
    /**
     * Values stored under another file name would read back as 0 here.
     */
    private final static String PREFS_NAME = "pushnoty2";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static long getTagValueLong(Context context, String tag) {
        return getPreferences(context).getLong(tag, 0);
    }

    public static void setTagValueLong(Context context, String tag, long value) {
        // apply writes to disk in the background, but a read in the same process right after
        // already sees the new value.
        getPreferences(context).edit().putLong(tag, value).apply();
    }
}
