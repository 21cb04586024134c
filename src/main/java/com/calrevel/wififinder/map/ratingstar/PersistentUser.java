/*
 * Stores one boolean flag in the app's private preferences file named by Constants.PREFS_KEY.
 * isRating reads it and returns false until setRating has run; nothing here ever clears the flag.
 */
package com.calrevel.wififinder.map.ratingstar;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrevel.wififinder.map.common.Constants;

/**
 * Whether the user has rated the app, kept in the app's preferences.
 */
public class PersistentUser {

    private static final String KEY_RATING = "rating";

    public static boolean isRating(Context context) {
        return preferences(context).getBoolean(KEY_RATING, false);
    }

    public static void setRating(Context context) {
        // apply writes to disk in the background, but a following isRating already sees true.
        preferences(context).edit().putBoolean(KEY_RATING, true).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(Constants.PREFS_KEY, Context.MODE_PRIVATE);
    }
}
