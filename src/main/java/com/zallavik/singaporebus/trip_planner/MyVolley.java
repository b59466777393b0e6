/*
 * Keeps one Volley request queue per process: init creates it once and ignores later calls, and
 * getRequestQueue throws if init has not run.
 */
package com.zallavik.singaporebus.trip_planner;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** Holds the app's one Volley RequestQueue. */
public class MyVolley {
    private static RequestQueue mRequestQueue;

    private MyVolley() {
    }

    public static void init(Context context) {
        if (mRequestQueue == null) {
            // The application context keeps the static queue from holding on to an activity.
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            throw new IllegalStateException("MyVolley.init was not called");
        }
        return mRequestQueue;
    }
}
