/*
 * Static helpers shared by the screens: a network check, string preferences, and the minutes until
 * a bus arrives.
 */
package com.zallavik.singaporebus.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import org.joda.time.DateTime;

public class Utility {

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as offline.
        return info != null && info.isConnected();
    }

    public static String getStringSharedPreferences(Context context, String key) {
        // A missing key reads as "", which callers check before parsing.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void setStringSharedPreference(Context context, String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Whole minutes from now until an ISO-8601 time with offset (2026-12-18T08:20:24+08:00), as
     * text; a bus that is already due reads "0", and no time ("" from DataMall) stays "".
     */
    public static String getBusDiffTimeSingapore(String estimatedArrival) {
        if (estimatedArrival.isEmpty()) {
            return "";
        }
        long millis = DateTime.parse(estimatedArrival).getMillis() - System.currentTimeMillis();
        // Integer division truncates, so 150000 ms ahead gives "2"; a past time gives a zero or
        // negative quotient, which max lifts to "0".
        return String.valueOf(Math.max(0, millis / 60000));
    }
}
