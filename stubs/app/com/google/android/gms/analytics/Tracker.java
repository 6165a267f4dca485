/*
 * Stand-in for Google Analytics (an outside service, not rebuilt here): keeps every hit it is
 * sent, in order, where a real tracker would dispatch them.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Tracker {
    private final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    // Settings of the real dispatch: nothing is dispatched here.
    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public void send(Map<String, String> hit) {
        hits.add(hit);
    }

    /**
     * The hits sent so far.
     */
    public List<Map<String, String>> getHits() {
        return hits;
    }
}
