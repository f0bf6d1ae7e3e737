/*
 * Plain stand-in for the usage-analytics client (no served analytics package loads beside
 * play-services-location 16): trackers log their hits instead of sending them anywhere.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    static final String TAG = "Analytics";

    private final String trackingId;
    private boolean advertisingIdCollection;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Logs the hit with its fields, the tracking id and the current screen.
     */
    public void send(Map<String, String> hit) {
        Log.i(TAG, "hit tid=" + trackingId + " screen=" + screenName + " adid=" + advertisingIdCollection + " " + hit);
    }
}
