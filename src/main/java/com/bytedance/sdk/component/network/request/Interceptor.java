/*
 * Takes a chain and returns the response for the chain's request.
 */
package com.bytedance.sdk.component.network.request;

//拦截器
public interface Interceptor {
    Response intercept(InterceptorChain chain);
}
