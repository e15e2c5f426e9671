// Stand-in for the maker's usage-statistics SDK (com.meizu.statsapp.v3): no statistics service is reached, events are dropped.
package com.meizu.statsapp.v3;

import java.util.Map;

public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void onEvent(String key, Map<String, String> attrs) {
    }
}
