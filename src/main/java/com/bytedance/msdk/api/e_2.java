package com.bytedance.msdk.api;

/**
 * The ad error that the app's ad gets.
 */
public class e_2 {
    public final int code;
    public final String message;

    public e_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
