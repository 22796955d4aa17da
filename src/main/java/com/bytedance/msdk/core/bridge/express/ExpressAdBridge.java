/*
 * Wraps an externally supplied handler function as an ad object whose view comes from the handler.
 * Each query or notification is a SparseArray sent through handler.apply, and the reply is cast to
 * the expected type. The constructor sends the attach message and maps the handler's state reply
 * to a value passed to d. It then sets the slot id and SDK name from the handler, and loads either
 * a price or mediation data depending on settings.fs and settings.ao. When request.z() is true,
 * reads wait at most 500 ms on w_2.e futures and notifications are handed off as Runnables;
 * otherwise they run inline.
 */
package com.bytedance.msdk.core.bridge.express;

import android.util.SparseArray;
import android.view.View;

import com.bykv.vk.openvk.api.proto.PluginValueSet;
import com.bytedance.msdk.c.z;
import com.bytedance.msdk.core.e.e.c.e_2;
import com.bytedance.msdk.core.kj.kj;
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
public class ExpressAdBridge extends z {

    /**
     * Taken from request.e and may be null; it is only read when function 60006 is dispatched.
     */
    private com.bytedance.msdk.api.e.c_2 adSlot;

    /**
     * 消息处理函数，各操作通过 {@code apply(SparseArray)} 发送。
     */
    private Function<SparseArray<Object>, Object> handler;

    /**
     * 请求上下文。
     */
    private e_2 request;
    /**
     * Taken from request.c and may be null; when it is null, reporting methods return early, fm
     * skips the visibility report, and no price or mediation lookup runs.
     */
    private kj settings;


    /**
     * Sends 40012, the same message isAvailable sends; without a handler the answer is false.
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
     * Message 40033. The reply is cast straight to String, so a null reply passes through as null;
     * an empty string comes back only when there is no handler.
     */
    private String getSdkName() {
        if (handler != null) {
            return (String) handler.apply(new SparseArray<Object>() {
                {
                    put(-99999987, 40033);
                    put(-99999985, String.class);
                }
            });
        }
        return "";
    }

    private void notifyAttached() {
        if (handler != null) {
            handler.apply(new SparseArray<Object>() {
                {
                    put(-99999987, 40009);
                    put(-99999985, Void.class);
                    put(50009, ExpressAdBridge.this);
                }
            });
        }
    }

    /**
     * A reply of -1 and any reply that is not an Integer both become 0; for example, a reply of
     * 300 stays 300.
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

        int price = (o instanceof Integer) ? (int) o : 0;
        if (price == -1) {
            return 0;
        }

        return price;
    }

    /**
     * Message 40034 declares a Boolean reply, but the reply is not used.
     */
    final void notifyClose() {
        if (handler != null) {
            handler.apply(new SparseArray<Object>() {
                {
                    put(-99999987, 40034);
                    put(-99999985, Boolean.class);
                }
            });
        }
    }

    /**
     * Message 40032, cast to String; the constructor passes the result to fs.
     */
    private String getSlotId() {
        if (handler != null) {
            return (String) handler.apply(new SparseArray<Object>() {
                {
                    put(-99999987, 40032);
                    put(-99999985, String.class);
                }
            });
        }
        return "";
    }

    /**
     * Message 40022, which the constructor sends only when the state reply is 2.
     */
    private void notifyExpose() {
        if (handler != null) {
            handler.apply(new SparseArray<Object>() {
                {
                    put(-99999987, 40022);
                    put(-99999985, Void.class);
                }
            });
        }
    }

    /**
     * Message 40021, unboxed as an int. Without a handler the result is 0, which the constructor
     * treats like any unlisted state.
     */
    private int getState() {
        if (handler != null) {
            return (int) handler.apply(new SparseArray<Object>() {
                {
                    put(-99999987, 40021);
                    put(-99999985, Integer.class);
                }
            });
        }
        return 0;
    }

    /**
     * Message 40035. A null reply or a missing handler gives null, so fm may return null.
     */
    private View getAdView() {
        if (handler != null) {
            Object adView = handler.apply(new SparseArray<Object>() {
                {
                    put(-99999987, 40035);
                    put(-99999985, View.class);
                }
            });

            if (adView != null) {
                return (View) adView;
            }
        }
        return null;
    }

    /**
     * Backs wh(), so availability comes from the handler instead of being a fixed value.
     */
    private boolean isAvailable() {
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
     * Message 40014 with the map under key 50010.
     */
    private void reportExtras(Map<String, Object> extras) {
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
     * Message 40013 with the int under key 50007, the same key reportVisibility uses.
     */
    private void reportEcpm(int price) {
        if (handler != null) {
            handler.apply(new SparseArray<Object>() {
                {
                    put(-99999987, 40013);
                    put(-99999985, Void.class);
                    put(50007, price);
                }
            });
        }
    }

    /**
     * Casts the 40004 reply directly, so a null reply returns null; only a missing handler gives
     * an empty string.
     */
    private String queryMediationData() {
        if (handler == null) {
            return "";
        }
        return (String) handler.apply(new SparseArray<Object>() {
            {
                put(-99999987, 40004);
                put(-99999985, String.class);
            }
        });
    }

    /**
     * Reads only the request_id entry of the Map reply to 40015 and converts it with toString; any
     * other outcome gives an empty string.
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
     * Skipped unless settings exist and fs() is true. The value of tb() is truncated to int on the
     * calling thread, so 7.8 becomes 7, before the send is possibly deferred through w_2.y.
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
                @Override
                public void run() {
                    reportEcpm(ecpm);
                }
            });
        } else {
            reportEcpm(ecpm);
        }
    }

    /**
     * The bounded path can return null on timeout, while the direct path returns an empty string
     * at worst.
     */
    @Override
    public String kh() {
        if (request != null && request.z()) {
            return fetchRequestId();
        }

        return getRequestId();
    }

    /**
     * The close notification goes through w_2.z when request.z() is true; otherwise it is sent
     * immediately.
     */
    @Override
    public void d() {
        if (request != null && request.z()) {
            w_2.z(new Runnable() {
                @Override
                public void run() {
                    notifyClose();
                }
            });
        } else {
            notifyClose();
        }
    }

    /**
     * Uses the same gating as c plus a null check, so a null map never reaches the handler.
     */
    @Override
    public void e(final Map<String, Object> info) {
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
                @Override
                public void run() {
                    reportExtras(info);
                }
            });
        } else {
            reportExtras(info);
        }
    }

    /**
     * The superclass behaviour runs first, then message 40011, which is deferred through w_2.z on
     * the request.z() path.
     */
    @Override
    public void nn() {
        super.nn();
        if (request != null && request.z()) {
            w_2.z(new Runnable() {
                @Override
                public void run() {
                    notifyPause();
                }
            });
        } else {
            notifyPause();
        }
    }

    /**
     * When settings.tg() is true, the current price is sent with message 40007 before the view is
     * fetched. That price is read directly, without the bounded wait used elsewhere.
     */
    @Override
    public View fm() {
        if (settings != null && settings.tg()) {
            reportVisibility(getPrice());
        }
        return getAdView();
    }

    @Override
    public boolean wh() {
        return isAvailable();
    }


    /**
     * Catches Throwable and returns null on any failure of the 500 ms wait.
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
     * Returns 0 on timeout, exception or a null result, so a slow handler looks the same as a zero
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

    /**
     * Returns 0 when there is no handler, before any task is submitted; otherwise chooses the
     * bounded or direct read by request.z().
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
     * Casts gy_3; applyFunction checks the type with instanceof before each call, so this cast is
     * only reached when it succeeds.
     */
    private com.bytedance.msdk.api.y.e.e.e_2 getNativeAd() {
        return (com.bytedance.msdk.api.y.e.e.e_2) gy_3;
    }

    /**
     * 60009 calls c(null) and 60004 calls e(null). 60006 first passes adSlot.jw() to e_2.e when
     * there is an adSlot, then calls f_(). Each branch needs gy_3 to have the expected type, and
     * every id returns null.
     */
    @Override
    public <T> T applyFunction(int i, PluginValueSet pluginValueSet, Class<T> cls) {
        if (i == 60009) {
            if (gy_3 instanceof com.bytedance.msdk.api.y.e.e.e_2) {
                getNativeAd().c(null);
            }
        } else if (i == 60004) {
            if (gy_3 instanceof com.bytedance.msdk.api.y.e.e.e_2) {
                getNativeAd().e(null);
            }
        } else if (i == 60006) {
            if (gy_3 instanceof com.bytedance.msdk.api.y.e.e.e_2) {
                if (adSlot != null) {
                    com.bytedance.msdk.core.c.e_2.e(adSlot.jw());
                }
                getNativeAd().f_();
            }
        }

        return null;
    }


    /**
     * request must not be null, because c and e are read from it right away. A state reply of 2
     * maps to d(5) plus an expose message, 1 or 4 map to d(3), 3 maps to d(4), and anything else
     * maps to d(3); for example, state 4 leads to d(3). The handler is asked for the state again
     * for each comparison.
     */
    public ExpressAdBridge(e_2 request, Function<SparseArray<Object>, Object> handler) {

        this.handler = handler;
        this.request = request;
        this.settings = request.c;
        this.adSlot = request.e;

        notifyAttached();

        if (getState() == 2) {
            d(5);
            notifyExpose();
        } else if (getState() == 1 || getState() == 4) {
            d(3);
        } else if (getState() == 3) {
            d(4);
        } else {
            d(3);
        }

        gy(true);
        fs(getSlotId());
        oe(getSdkName());

        l(3);

        // fs is checked before ao, so at most one of the price and mediation lookups runs.
        if (settings != null) {
            if (settings.fs()) {
                e(getPriceValue());
            } else if (settings.ao()) {
                de(getMediationData());
            }
        }
    }

    /**
     * Chooses the bounded or direct read on the same request.z() condition as the other getters.
     */
    final String getMediationData() {
        if (request != null && request.z()) {
            return fetchMediationData();
        }
        return queryMediationData();
    }

    /**
     * Message 40007 with the price under key 50007; the Boolean reply is not used.
     */
    private void reportVisibility(final int price) {
        if (handler != null) {
            handler.apply(new SparseArray<Object>() {
                {
                    put(-99999987, 40007);
                    put(-99999985, Boolean.class);
                    put(50007, price);
                }
            });
        }
    }

    /**
     * Waits at most 500 ms. An exception is logged via tu.e, and both an exception and a null
     * result give an empty string.
     */
    private String fetchMediationData() {
        final Future<String> future = w_2.e(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return queryMediationData();
            }
        });

        try {
            String mediationData = future.get(500L, TimeUnit.MILLISECONDS);

            if (mediationData != null) {
                return mediationData;
            }
        } catch (Exception e) {
            tu.e(e);
        }
        return "";
    }

}
