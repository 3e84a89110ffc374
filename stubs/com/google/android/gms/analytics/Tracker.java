/*
 * Stand-in for the Google Analytics tracker, which no registry here serves: logs each screen name
 * and hit it is handed. Not the real SDK.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private String mScreenName;

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i(GoogleAnalytics.TAG, "hit screen=" + mScreenName + " " + new TreeMap<>(hit));
    }
}
