package com.example.abc.pushnoty2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Remembers the id of every notification that PushUtil schedules, so that
 * PushUtil.CancelAllScheduledNotifications can cancel them.
 */
public class Storage {
    /**
     * A separate file from SharedPreferencesUtil's, so its keys and these ids never share a
     * namespace.
     */
    private final static String PREFS_NAME = "pushnoty2_ids";
    private final static String KEY_IDS = "notification_ids";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static List<Integer> GetNotificationIds(Context context) {
        List<Integer> ids = new ArrayList<>();
        // The set keeps no order, so ids come back in any order. A stored string that is not a
        // number makes Integer.valueOf throw NumberFormatException.
        for (String id : getPreferences(context).getStringSet(KEY_IDS, new HashSet<String>())) {
            ids.add(Integer.valueOf(id));
        }
        return ids;
    }

    public static void AddNotificationId(Context context, int id) {
        // The set that getStringSet returns must not be changed, so a copy is written back.
        Set<String> ids = new HashSet<>(getPreferences(context).getStringSet(KEY_IDS, new HashSet<String>()));
        // An id that is already stored leaves the set as it was, so each id is kept once.
        ids.add(String.valueOf(id));
        getPreferences(context).edit().putStringSet(KEY_IDS, ids).apply();
    }
}
