/*
 * Application subclass that creates analytics trackers lazily and caches one per TrackerName.
 */
package com.cm.claro.helpmodule.util;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class ModuleHelpApplication extends Application {
    public enum TrackerName {
        APP_TRACKER
    }


    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    public ModuleHelpApplication() {
    }

    /**
     * Synchronized so two callers cannot both create a tracker for one name; only the first call's
     * configuration resource is used, and advertising-id collection is switched on when the
     * tracker is made.
     */
    public synchronized Tracker getTracker(TrackerName trackerId, int fileGaConfiguration) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = analytics.newTracker(fileGaConfiguration);
            mTrackers.put(trackerId, t);
            t.enableAdvertisingIdCollection(true);
        }
        return mTrackers.get(trackerId);
    }
}
