package com.bytedance.msdk.core.c;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts, per ad unit, the outside ad's events that e() records.
 */
public final class e_2 {
    private static final Map<String, Integer> EVENTS = new ConcurrentHashMap<>();

    private e_2() {
    }

    public static void e(String adUnitId) {
        EVENTS.merge(String.valueOf(adUnitId), 1, Integer::sum);
    }

    public static int count(String adUnitId) {
        return EVENTS.getOrDefault(String.valueOf(adUnitId), 0);
    }
}
