/*
 * Collects a no-cache flag, false by default, and build() fixes it into a CacheControl.
 */
package com.bytedance.sdk.component.network.request;

public final class CacheControlBuilder {
    boolean noCache;

    public CacheControl build() {
        return new CacheControl(this);
    }

    public CacheControlBuilder noCache() {
        noCache = true;
        return this;
    }
}
