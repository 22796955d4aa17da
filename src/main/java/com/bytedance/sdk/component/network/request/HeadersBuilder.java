package com.bytedance.sdk.component.network.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * add() appends values under a name; build() copies them into a new Headers.
 */
public final class HeadersBuilder {
    final Map<String, List<String>> values = new HashMap<>();

    public HeadersBuilder add(String name, String value) {
        values.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        return this;
    }

    public Headers build() {
        return new Headers(this);
    }
}
