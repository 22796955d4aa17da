/*
 * Checks a url string once in parse() and afterwards only carries it; toString() returns the text
 * exactly as it was given.
 */
package com.bytedance.sdk.component.network.request;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * An http or https url with a host; parse() gives null for anything else.
 */
public final class HttpUrl {
    private final String url;

    private HttpUrl(String url) {
        this.url = url;
    }

    public static HttpUrl parse(String url) {
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            // A missing host fails even when the scheme is good, so a url with the http scheme and
            // nothing after the slashes gives null.
            if (uri.getHost() == null
                    || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                return null;
            }
        } catch (URISyntaxException e) {
            return null;
        }
        return new HttpUrl(url);
    }

    @Override
    public String toString() {
        return url;
    }
}
