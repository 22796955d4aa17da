package com.bytedance.msdk.core.e.e.c;

import com.bytedance.msdk.api.e.c_2;
import com.bytedance.msdk.core.kj.kj;

/**
 * The load request that a bridge is made from.
 */
public class e_2 {
    /**
     * The ad unit's settings.
     */
    public kj c;

    /**
     * The ad slot.
     */
    public c_2 e;

    private final boolean offCallerThread;

    public e_2(kj c, c_2 e, boolean offCallerThread) {
        this.c = c;
        this.e = e;
        this.offCallerThread = offCallerThread;
    }

    /**
     * Whether calls to the outside ad are made off the caller's thread.
     */
    public boolean z() {
        return offCallerThread;
    }
}
