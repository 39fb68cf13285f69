// Stand-in for the push/CRM SDK (Exponea, com.exponea.sdk; not served by any registry): events and the push switch
// are kept in memory.
package com.exponea.sdk;

import com.exponea.sdk.models.PropertiesList;

import java.util.ArrayList;
import java.util.List;

public final class Exponea {
    /** Event types tracked so far, in order. */
    public static final List<String> trackedEvents = new ArrayList<>();
    public static boolean isAutoPushNotification;

    private Exponea() {
    }

    public static synchronized void trackEvent(PropertiesList properties, Double timestamp, String eventType) {
        trackedEvents.add(eventType);
    }
}
