/*
 * Exposes the current request and passes a request onward to get its response.
 */
package com.bytedance.sdk.component.network.request;

public interface InterceptorChain {
    Request request();

    Response proceed(Request request);
}
