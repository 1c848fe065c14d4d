// Stand-in for the Adjust SDK: records tracked events in memory and gives a per-process device id; not the real library.
package com.adjust.sdk;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {
    /** Every event passed to trackEvent, in order. */
    public static final List<AdjustEvent> tracked = new CopyOnWriteArrayList<>();

    private static final String ADID = UUID.randomUUID().toString().replace("-", "");

    public static void trackEvent(AdjustEvent event) {
        tracked.add(event);
    }

    /**
     * Never null here, unlike Adjust's getAdid, which gives null until its servers have assigned
     * an id.
     */
    public static String getAdid() {
        return ADID;
    }
}
