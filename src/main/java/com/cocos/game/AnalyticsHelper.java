/*
 * Sends level events to Firebase Analytics: initInstance stores the shared instance, and logEvent
 * puts the level and level_name strings into a bundle under the given event name. initInstance
 * must run first, since logEvent uses that field.
 */
package com.cocos.game;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {
    private static String TAG = "AnalyticsHelper";
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static void initInstance(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static void logEvent(String event, String level, String level_name) {
        Log.d(TAG, "Event: " + level + ", " + level_name + ": ");
        Bundle bundle = new Bundle();
        bundle.putString("level", level);
        bundle.putString("level_name", level_name);
        mFirebaseAnalytics.logEvent(event, bundle);
    }
}
