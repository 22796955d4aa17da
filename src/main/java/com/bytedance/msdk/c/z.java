package com.bytedance.msdk.c;

import android.view.View;
import android.view.ViewGroup;

import com.bykv.vk.openvk.api.proto.PluginValueSet;

import java.util.Map;

/**
 * The SDK's base ad. A bridge hands it the outside ad's values through the setters below, and the
 * caller reads them back from the fields beside them.
 */
public abstract class z {

    /**
     * The app's ad that takes this ad's events; the caller hands it in.
     */
    public Object gy_3;

    public double price;
    public String mediationData;
    public int mode;
    public boolean gy;
    public String slotId;
    public String sdkName;
    public int l;

    public void e(double price) {
        this.price = price;
    }

    public double tb() {
        return price;
    }

    public void de(String mediationData) {
        this.mediationData = mediationData;
    }

    public void d(int mode) {
        this.mode = mode;
    }

    public void gy(boolean gy) {
        this.gy = gy;
    }

    public void fs(String slotId) {
        this.slotId = slotId;
    }

    public void oe(String sdkName) {
        this.sdkName = sdkName;
    }

    public void l(int l) {
        this.l = l;
    }

    public abstract boolean ul();

    public abstract String kh();

    public abstract boolean wh();

    /**
     * The base's pause; the bridges run it before telling the outside ad.
     */
    public void nn() {
    }

    public Integer w() {
        return null;
    }

    public abstract void c(Map<String, Object> extraParams);

    public abstract void e(Map<String, Object> info);

    public void e(ViewGroup container) {
    }

    public void d() {
    }

    public View fm() {
        return null;
    }

    public abstract <T> T applyFunction(int i, PluginValueSet pluginValueSet, Class<T> cls);
}
