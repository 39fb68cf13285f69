// Stand-in for Adobe Experience Platform core's MobileCore (com.adobe.marketing.mobile:core, which no registry
// serves): tracked states are kept in memory.
package com.adobe.marketing.mobile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MobileCore {
    /** States tracked so far, in order. */
    public static final List<String> trackedStates = new ArrayList<>();

    private MobileCore() {
    }

    public static synchronized void trackState(String state, Map<String, String> contextData) {
        trackedStates.add(state);
    }
}
