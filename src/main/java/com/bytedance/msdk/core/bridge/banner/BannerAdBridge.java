/*
 * Wraps an externally supplied handler function as a banner ad object: each query or notification
 * is packed into an anonymous SparseArray and passed to handler.apply, and the reply is cast or
 * replaced by a default. The constructor sends the attach message first. Then, depending on the
 * settings flags fs and ao, it pulls either a price or mediation data from the handler. When
 * request.z() is true, reads wait at most 500 ms on futures from w_2.e, and notifications are
 * handed to w_2.y or w_2.z as Runnables; otherwise the same private senders run inline. Rendering
 * can put an unattached container into the Activity's content view while the render message is
 * sent.
 */
package com.bytedance.msdk.core.bridge.banner;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.bykv.vk.openvk.api.proto.PluginValueSet;
import com.bytedance.msdk.c.z;
import com.bytedance.msdk.core.e.e.c.e_2;
import com.bytedance.msdk.core.kj.kj;
import com.bytedance.msdk.e.c.ul;
import com.bytedance.msdk.e.ul.w_2;
import com.bytedance.sdk.component.utils.tu;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * 通过 handler 以 SparseArray 消息（键 -99999987 为消息 id，-99999985 为返回类型）与外部实现交互的广告桥接。
 */
public class BannerAdBridge extends z {

    /**
     * 消息处理函数，各操作通过 {@code apply(SparseArray)} 发送。
     */
    private Function<SparseArray<Object>, Object> handler;

    /**
     * 请求上下文。
     */
    private e_2 request;
    /**
     * Taken from request.c in the constructor and may be null; when it is null, the reporting
     * methods return early and rendering sends nothing.
     */
    private kj settings;

    /**
     * Sends message 40012 and unboxes the reply as a boolean; without a handler the answer is
     * false.
     */
    @Override
    public boolean ul() {
        if (handler != null) {
            return (boolean) handler.apply(new SparseArray<Object>() {
                {
                    put(-99999987, 40012);
                    put(-99999985, Boolean.class);
                }
            });
        }
        return false;
    }

    /**
     * Sends message 40009 with this bridge under key 50009, so the handler gets a reference to the
     * instance; the constructor calls it before any price or mediation query.
     */
    private void notifyAttached() {
        if (handler != null) {
            handler.apply(new SparseArray<Object>() {
                {
                    put(-99999987, 40009);
                    put(-99999985, Void.class);
                    put(50009, BannerAdBridge.this);
                }
            });
        }
    }

    /**
     * Message 40008 carries the target container under key 50013. renderByAdType picks it for
     * template type 2, while renderFallback sends 40029 with the same key for types 0 and 1.
     */
    private void renderToContainer(ViewGroup container) {
        if (handler != null) {
            handler.apply(new SparseArray<Object>() {
                {
                    put(-99999987, 40008);
                    put(-99999985, Void.class);
                    put(50013, container);
                }
            });
        }
    }

    /**
     * Returns an empty string when there is no handler, but null when the reply to 40004 is not a
     * String, so callers may see either.
     */
    private String queryMediationData() {
        if (handler == null) {
            return "";
        }
        Object o = handler.apply(new SparseArray<Object>() {
            {
                put(-99999987, 40004);
                put(-99999985, String.class);
            }
        });

        return o instanceof String ? (String) o : null;
    }

    private void notifyPause() {
        if (handler != null) {
            handler.apply(new SparseArray<Object>() {
                {
                    put(-99999987, 40011);
                    put(-99999985, Void.class);
                }
            });
        }
    }

    /**
     * Message 40003. A reply that is not an Integer becomes 0, and a reply of -1 is also mapped to
     * 0, so callers never see -1; for example, a reply of 150 returns 150 and a reply of -1
     * returns 0.
     */
    final int getPrice() {
        if (handler == null) {
            return 0;
        }
        Object o = handler.apply(new SparseArray<Object>() {
            {
                put(-99999987, 40003);
                put(-99999985, Integer.class);
            }
        });

        int price = o instanceof Integer ? (int) o : 0;
        if (price == -1) {
            return 0;
        }

        return price;
    }

    /**
     * Message 40015 expects a Map, and only its request_id entry is used, converted with toString;
     * for example, a Long 42 becomes "42". A missing handler, a reply that is not a Map, or an
     * absent key all give an empty string.
     */
    final String getRequestId() {
        if (handler != null) {

            Object o = handler.apply(new SparseArray<Object>() {
                {
                    put(-99999987, 40015);
                    put(-99999985, Map.class);
                }
            });

            if (o instanceof Map) {
                Object value = ((Map<?, ?>) o).get("request_id");
                if (value != null)
                    return value.toString();
            }
        }
        return "";
    }

    /**
     * Maps the Boolean reply to message 40010 onto 2 for true and 4 for false; 4 is also the
     * result when there is no handler.
     */
    final Integer getBiddingType() {
        int bidResult = 4;
        if (handler != null) {
            Object o = handler.apply(new SparseArray<Object>() {
                {
                    put(-99999987, 40010);
                    put(-99999985, Boolean.class);
                }
            });
            if ((boolean) o) {
                bidResult = 2;
            } else {
                bidResult = 4;
            }
        }
        return bidResult;
    }

    private void renderFallback(ViewGroup container) {
        if (handler != null) {
            handler.apply(new SparseArray<Object>() {
                {
                    put(-99999987, 40029);
                    put(-99999985, Void.class);
                    put(50013, container);
                }
            });
        }
    }

    /**
     * request must not be null, because request.c is read right away. The attach message goes out
     * before the price or mediation query. Since fs is checked before ao, at most one of e(price)
     * and de(mediation) is called.
     */
    public BannerAdBridge(e_2 request, Function<SparseArray<Object>, Object> handler) {
        this.handler = handler;
        this.request = request;
        this.settings = request.c;

        notifyAttached();

        if (settings != null) {
            if (settings.fs()) {
                e(getPriceValue());
            } else if (settings.ao()) {
                de(getMediationInfo());
            }
        }
    }

    /**
     * Message 40013 with the value under key 50007; the parameter is final so it can be captured
     * by the deferred Runnable.
     */
    private void reportEcpm(final int ecpm) {
        if (handler != null) {
            handler.apply(new SparseArray<Object>() {
                {
                    put(-99999987, 40013);
                    put(-99999985, Void.class);
                    put(50007, ecpm);
                }
            });
        }
    }

    /**
     * Does nothing unless settings exist and fs() is true. The value of tb() is truncated to int
     * before sending, so 12.9 becomes 12. It is read on the calling thread even when the send
     * itself is deferred through w_2.y.
     */
    @Override
    public void c(final Map<String, Object> extraParams) {
        if (settings == null) {
            return;
        }
        if (!settings.fs()) {
            return;
        }

        final int ecpm = (int) tb();

        if (request != null && request.z()) {
            w_2.y(new Runnable() {
                public void run() {
                    reportEcpm(ecpm);
                }
            });
        } else {
            reportEcpm(ecpm);
        }
    }

    /**
     * When request.z() is true, the id is read through a bounded wait, which can give null on
     * timeout; otherwise the direct query gives an empty string at worst.
     */
    @Override
    public String kh() {
        if (request != null && request.z()) {
            return fetchRequestId();
        }

        return getRequestId();
    }

    /**
     * Runs the superclass behaviour before sending message 40011.
     */
    @Override
    public void nn() {
        super.nn();
        notifyPause();
    }

    @Override
    public boolean wh() {
        return true;
    }

    /**
     * Chooses between the bounded wait and the direct query on the same request.z() condition the
     * other getters use.
     */
    final String getMediationInfo() {
        if (request != null && request.z()) {
            return fetchMediationInfo();
        }
        return queryMediationData();
    }

    @Override
    public Integer w() {
        if (request != null && request.z()) {
            return fetchBiddingType();
        }
        return getBiddingType();
    }

    /**
     * Checks for a handler first so that neither path submits work when there is none; the int
     * price is widened to double for the caller.
     */
    private double getPriceValue() {
        if (handler == null) {
            return 0;
        }
        if (request != null && request.z()) {
            return fetchPrice();
        }
        return getPrice();
    }

    /**
     * Casts the inherited gy_3 field; a null field gives null, which is why each use in
     * applyFunction checks it first.
     */
    private ul getBannerAd() {
        return (ul) gy_3;
    }

    /**
     * Dispatches on the numeric function id: 60013 calls c(2) on the banner object, 60009 calls
     * ul(), and 60004 calls y(), each only when gy_3 is not null. The result is null for every id,
     * whatever cls asks for.
     */
    @Override
    public <T> T applyFunction(int i, PluginValueSet pluginValueSet, Class<T> cls) {
        if (i == 60013) {
            if (getBannerAd() != null) {
                getBannerAd().c(2);
            }
        } else if (i == 60014 || i == 60015) {
            getBannerAd();
        } else if (i == 60009) {
            if (getBannerAd() != null) {
                getBannerAd().ul();
            }
        } else if (i == 60004) {
            if (getBannerAd() != null) {
                getBannerAd().y();
            }
        }
        return null;
    }

    /**
     * Message 40014 with the map under key 50010.
     */
    private void reportExtras(final Map<String, Object> extras) {
        if (handler != null) {
            handler.apply(new SparseArray<Object>() {
                {
                    put(-99999987, 40014);
                    put(-99999985, Void.class);
                    put(50010, extras);
                }
            });
        }
    }

    /**
     * Rendering is deferred through w_2.z when request.z() is true; otherwise it runs on the
     * caller's thread. The container parameter is final so the deferred Runnable can capture it.
     */
    @Override
    public void e(final ViewGroup container) {
        if (request != null && request.z()) {
            w_2.z(new Runnable() {
                public void run() {
                    measureInActivity(container);
                }
            });
        } else {
            measureInActivity(container);
        }
    }

    /**
     * Turns the error's code and message into a new error object for the banner. A null error
     * becomes code 0 with an empty message, and nothing happens when there is no banner object.
     */
    public void e(com.bytedance.msdk.core.e.e.c.e.w.c_2 error) {
        if (getBannerAd() != null) {
            int code = 0;
            String message;
            if (error != null) {
                code = error.e();
                message = error.c();
            } else {
                message = "";
            }
            getBannerAd().e(new com.bytedance.msdk.api.e_2(code, message));
        }
    }

    /**
     * Submits queryMediationData through w_2.e and waits at most 500 ms. A timeout, an
     * interruption or an exception from the task is logged via tu.e and, like a null result, gives
     * an empty string.
     */
    private String fetchMediationInfo() {
        final Future<String> future = w_2.e(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return queryMediationData();
            }
        });

        try {
            String mediationInfo = future.get(500L, TimeUnit.MILLISECONDS);
            if (mediationInfo != null) {
                return mediationInfo;
            }
        } catch (Exception e) {
            tu.e(e);
        }

        return "";
    }

    /**
     * Uses the same gating as c plus a null check on info, so a null map never reaches the
     * handler.
     */
    @Override
    public void e(Map<String, Object> info) {
        if (settings == null) {
            return;
        }
        if (!settings.fs()) {
            return;
        }

        if (info == null) {
            return;
        }

        if (request != null && request.z()) {
            w_2.y(new Runnable() {
                public void run() {
                    reportExtras(info);
                }
            });
        } else {
            reportExtras(info);
        }
    }

    /**
     * Waits up to 500 ms for getBiddingType. On failure or a null result it falls back to 4, the
     * same value the direct query gives when there is no handler.
     */
    private Integer fetchBiddingType() {
        final Future<Integer> future = w_2.e(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return getBiddingType();
            }
        });

        try {
            Integer biddingType = future.get(500L, TimeUnit.MILLISECONDS);
            if (biddingType != null) {
                return biddingType;
            }
        } catch (Exception e) {
            tu.e(e);
        }

        return 4;
    }

    /**
     * Removes the container's existing children before every render, so earlier content never
     * stays; a null container sends nothing.
     */
    private void measureInActivity(final ViewGroup container) {
        if (container != null) {
            container.removeAllViews();

            final Context ctx = container.getContext();

            // Only an Activity context has a content view to attach to. Any other context, or a
            // container that already has a parent, is rendered in place.
            if (ctx instanceof Activity) {
                Activity activity = (Activity) ctx;

                final ViewGroup contentView = activity.findViewById(android.R.id.content);

                // 未挂载的容器先以透明状态临时加入 Activity 内容视图，渲染后再移除。
                if (container.getParent() == null) {
                    if (contentView != null) {
                        container.setAlpha(0);
                        contentView.addView(container);
                    }

                    // The render message is sent while the container is temporarily attached;
                    // right after, the container is removed and made opaque again. If the content
                    // view is missing, the render still runs with the container detached.
                    renderByAdType(container);

                    if (contentView != null) {
                        contentView.removeView(container);
                        container.setAlpha(1);
                    }
                    return;
                }
            }

            renderByAdType(container);
        }
    }

    /**
     * Template type 2 sends 40008 and types 0 and 1 send 40029; any other value, or null settings,
     * sends nothing.
     */
    private void renderByAdType(ViewGroup container) {
        if (settings != null) {
            final int templateType = settings.kj();
            if (templateType == 2) {
                renderToContainer(container);
            } else if (templateType == 0 || templateType == 1) {
                renderFallback(container);
            }
        }

    }

    /**
     * Unlike the other bounded reads, this one catches Throwable and returns null, not an empty
     * string, when the wait fails.
     */
    private String fetchRequestId() {
        final Future<String> future = w_2.e(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getRequestId();
            }
        });

        try {
            return future.get(500L, TimeUnit.MILLISECONDS);
        } catch (Throwable tr) {
            tu.e(tr);
        }
        return null;
    }

    /**
     * Returns 0 on timeout, error or a null result, so a slow handler looks the same as a zero
     * price.
     */
    private int fetchPrice() {
        final Future<Integer> future = w_2.e(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return getPrice();
            }
        });

        try {
            Integer price = future.get(500L, TimeUnit.MILLISECONDS);
            if (price != null) {
                return price.intValue();
            }
        } catch (Exception e) {
            tu.e(e);
        }

        return 0;
    }

}
