/*
 * Immutable pair of an error code and a message; e() returns the code and c() the message.
 */
package com.bytedance.msdk.core.e.e.c.e.w;

/**
 * A load or render error.
 */
public class c_2 {
    private final int code;
    private final String message;

    public c_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int e() {
        return code;
    }

    public String c() {
        return message;
    }
}
