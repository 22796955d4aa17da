package com.bytedance.msdk.e.c;

import com.bytedance.msdk.api.e_2;

/**
 * The app's banner ad that takes the banner's events.
 */
public interface ul {
    void c(int i);

    void ul();

    void y();

    void e(e_2 error);
}
