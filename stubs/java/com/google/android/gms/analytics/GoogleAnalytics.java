/*
 * Plain stand-in for the usage-analytics client (no served analytics package loads beside
 * play-services-location 16): trackers log their hits instead of sending them anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

public class GoogleAnalytics {

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics(context.getApplicationContext());
    }

    /**
     * Makes a tracker from an XML configuration resource, taking its ga_trackingId string.
     */
    public Tracker newTracker(int configResId) {
        String trackingId = null;
        try {
            XmlResourceParser parser = context.getResources().getXml(configResId);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText();
                }
            }
            parser.close();
        } catch (Resources.NotFoundException | org.xmlpull.v1.XmlPullParserException | java.io.IOException e) {
            Log.w(Tracker.TAG, "No tracker configuration " + configResId + ": " + e);
        }
        return new Tracker(trackingId);
    }
}
