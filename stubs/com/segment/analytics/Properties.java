// Stand-in for Segment's analytics client (com.segment.analytics), which can't be had here: the
// properties of a tracked event, a map from name to value.
package com.segment.analytics;

import java.util.LinkedHashMap;

public class Properties extends LinkedHashMap<String, Object> {
    public Properties() {
        super();
    }
}
