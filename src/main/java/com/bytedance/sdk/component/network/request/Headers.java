/*
 * Maps header names to value lists. The lists are copied when a Headers is built from a
 * HeadersBuilder and again on each toMultimap() call, so later edits on either side don't reach
 * the stored values.
 */
package com.bytedance.sdk.component.network.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Headers {
    private final Map<String, List<String>> values;

    Headers(HeadersBuilder builder) {
        this.values = copy(builder.values);
    }

    /**
     * A fresh map on each call, so changes to it don't reach these headers.
     */
    public Map<String, List<String>> toMultimap() {
        return copy(values);
    }

    /**
     * Copies each value list as well as the map, so adding to a list in one map leaves the other
     * unchanged.
     */
    private static Map<String, List<String>> copy(Map<String, List<String>> source) {
        Map<String, List<String>> map = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : source.entrySet()) {
            map.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return map;
    }
}
