/*
 * Empty type with no fields or methods of its own.
 */
package com.bytedance.sdk.component.network.request;

public class Response {
}
