package com.bytedance.msdk.api.y.e.e;

import android.view.View;

/**
 * The app's native (express) ad that takes its events.
 */
public interface e_2 {
    void c(View view);

    void e(View view);

    void f_();
}
