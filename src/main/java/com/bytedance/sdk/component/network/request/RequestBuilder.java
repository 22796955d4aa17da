/*
 * Fluent builder whose setters record URL, method, body, headers, tag and cache control, and whose
 * build() returns an anonymous Request. That request reads the builder's fields each time it is
 * asked, so later setter calls on the same builder also change requests it already built.
 */
package com.bytedance.sdk.component.network.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestBuilder {
    HttpUrl url;
    String method;
    RequestBody body;
    Object tag;
    CacheControl cacheControl;

    public Map<String, List<String>> headers;
    HeadersBuilder headersBuilder;

    public RequestBuilder() {
        headers = new HashMap<>();
        headersBuilder = new HeadersBuilder();
    }

    /**
     * headersBuilder stays null on this path, and because headers is the source request's own map,
     * addHeader on this builder writes into that request's headers too.
     */
    RequestBuilder(Request request) {
        this.url = request.getUrl();
        this.method = request.getMethod();
        this.headers = request.getHeaders();
        this.tag = request.getTag();
        this.body = request.getBody();
        this.cacheControl = request.getCacheControl();
    }

    /**
     * Appends rather than replaces: adding "Accept" twice keeps both values in one list under that
     * key.
     */
    public RequestBuilder addHeader(String name, String value) {
        if (!headers.containsKey(name)) {
            headers.put(name, new ArrayList<String>());
        }
        headers.get(name).add(value);
        return this;
    }

    /**
     * Behaves exactly like addHeader, so an existing value for the name is kept and the new one
     * appended.
     */
    public RequestBuilder header(String name, String value) {
        return addHeader(name, value);
    }

    public Request build() {
        return new Request() {


            @Override
            public CacheControl getCacheControl() {
                return cacheControl;
            }

            @Override
            public String getMethod() {
                return method;
            }

            @Override
            public HttpUrl getUrl() {
                return url;
            }

            @Override
            public Map getHeaders() {
                return headers;
            }

            @Override
            public RequestBody getBody() {
                return body;
            }

            @Override
            public String toString() {
                return "";
            }

            @Override
            public Object getTag() {
                return tag;
            }
        };
    }

    /**
     * Also clears any body set earlier by post(), since method() stores null as the body.
     */
    public RequestBuilder get() {
        return this.method("GET", null);
    }

    public RequestBuilder cacheControl(CacheControl cacheControl) {
        this.cacheControl = cacheControl;
        return this;
    }

    public RequestBuilder url(HttpUrl url) {
        this.url = url;
        return this;
    }

    public RequestBuilder post(RequestBody body) {
        return this.method("POST", body);
    }

    /**
     * A null argument keeps the current map; otherwise the whole map is replaced, dropping headers
     * added before.
     */
    public RequestBuilder headers(Headers headers) {
        if (headers != null) {
            this.headers = headers.toMultimap();
        }
        return this;
    }

    public RequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RequestBuilder url(String url) {
        if (url == null) {
            throw new NullPointerException("url == null");
        } else {
            if (url.regionMatches(true, 0, "ws:", 0, 3)) {
                url = "http:" + url.substring(3);
            } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
                url = "https:" + url.substring(4);
            }

            HttpUrl parsed = HttpUrl.parse(url);
            // A null from HttpUrl.parse is reported as IllegalArgumentException showing the url
            // after rewriting.
            if (parsed == null) {
                throw new IllegalArgumentException("unexpected url: " + url);
            } else {
                return this.url(parsed);
            }
        }
    }

    public RequestBuilder method(String method, RequestBody body) {
        this.method = method;
        this.body = body;
        return this;
    }
}
