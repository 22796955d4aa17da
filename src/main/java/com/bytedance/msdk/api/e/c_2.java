/*
 * Holds one ad unit id, fixed at construction and read back through jw().
 */
package com.bytedance.msdk.api.e;

/**
 * The ad slot.
 */
public class c_2 {
    private final String adUnitId;

    public c_2(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String jw() {
        return adUnitId;
    }
}
