package com.snowplowanalytics.snowplow;

import java.util.HashMap;
import java.util.Map;

/** Plain stand-in for the Snowplow analytics tracker: one tracker per namespace that keeps its app id. */
public class Snowplow {

    private static final Map<String, Tracker> TRACKERS = new HashMap<>();

    public static synchronized Tracker getTracker(String namespace) {
        return TRACKERS.computeIfAbsent(namespace, n -> new Tracker());
    }

    public static class Tracker {
        private String appId;

        public void setAppId(String appId) {
            this.appId = appId;
        }
    }
}
