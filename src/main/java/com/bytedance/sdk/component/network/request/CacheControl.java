/*
 * Immutable cache setting that copies the builder's no-cache flag once.
 */
package com.bytedance.sdk.component.network.request;

public final class CacheControl {


    public final boolean noCache;

    CacheControl(CacheControlBuilder builder) {
        this.noCache = builder.noCache;
    }

}
