/*
 * Abstract request whose subclasses supply method, URL, headers, tag and cache control, with a
 * body that is null unless overridden; options are set separately and are not carried by
 * newBuilder().
 */
package com.bytedance.sdk.component.network.request;

import java.util.List;
import java.util.Map;

//请求
public abstract class Request {

    public RequestOptions options;

    public abstract String getMethod();

    public void setOptions(RequestOptions options) {
        this.options = options;
    }

    /**
     * The new builder reuses this request's header map object rather than a copy.
     */
    public RequestBuilder newBuilder() {
        return new RequestBuilder(this);
    }

    public abstract HttpUrl getUrl();

    public abstract Map<String, List<String>> getHeaders();

    public RequestBody getBody() {
        return null;
    }

    public abstract Object getTag();

    public abstract CacheControl getCacheControl();
}
