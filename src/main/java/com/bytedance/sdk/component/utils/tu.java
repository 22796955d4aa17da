/*
 * Logs a throwable at error level under a fixed tag, using its string form as the message.
 */
package com.bytedance.sdk.component.utils;

import android.util.Log;

public final class tu {
    private static final String TAG = "tu";

    private tu() {
    }

    public static void e(Throwable tr) {
        Log.e(TAG, String.valueOf(tr), tr);
    }
}
