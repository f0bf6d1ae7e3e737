/*
 * Plain stand-in for the usage-analytics client (no served analytics package loads beside
 * play-services-location 16): trackers log their hits instead of sending them anywhere.
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    /**
     * Builds the fields of one hit.
     */
    protected static class HitBuilder<T extends HitBuilder> {

        private final Map<String, String> fields = new LinkedHashMap<String, String>();

        HitBuilder(String type) {
            // Keys here are bare, such as t, ec and cd1; the real Google Analytics builders prefix
            // each key with an ampersand, as &t and &ec.
            fields.put("t", type);
        }

        @SuppressWarnings("unchecked")
        T set(String name, String value) {
            fields.put(name, value);
            return (T) this;
        }

        public T setCustomDimension(int index, String dimension) {
            return set("cd" + index, dimension);
        }

        public Map<String, String> build() {
            return new LinkedHashMap<String, String>(fields);
        }
    }

    public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {
        public AppViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("el", label);
        }
    }
}
