/*
 * Prints what a caller sees. It builds a request and a changed copy through newBuilder, then a
 * bidding banner bridge and a non-bidding express bridge, each over its own StandInAd, with inline
 * app listeners that print every callback. After firing events and idling the main looper, it
 * prints the message ids each StandInAd received, with the price wherever one was sent.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import adnetwork.StandInAd;
import android.app.Activity;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import com.bytedance.msdk.api.e.c_2;
import com.bytedance.msdk.core.bridge.banner.BannerAdBridge;
import com.bytedance.msdk.core.bridge.express.ExpressAdBridge;
import com.bytedance.msdk.core.e.e.c.e_2;
import com.bytedance.msdk.core.kj.kj;
import com.bytedance.sdk.component.network.request.CacheControlBuilder;
import com.bytedance.sdk.component.network.request.Request;
import com.bytedance.sdk.component.network.request.RequestBody;
import com.bytedance.sdk.component.network.request.RequestBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the library's caller: run it with {@code mvn -q test -Dtest=Example}.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        Request request = new RequestBuilder().url("wss://ads.example.com/feed")
                .addHeader("Accept", "application/json")
                .cacheControl(new CacheControlBuilder().noCache().build())
                .post(new RequestBody()).build();
        // The copy keeps the method and body and takes a new url and tag.
        Request changed = request.newBuilder().url("https://ads.example.com/v2").tag("retry").build();
        System.out.println("request: " + request.getMethod() + " " + request.getUrl() + " " + request.getHeaders()
                + " noCache=" + request.getCacheControl().noCache);
        System.out.println("changed: " + changed.getMethod() + " " + changed.getUrl() + " tag=" + changed.getTag());

        // The banner bids, so creation takes 1500 from the answer to 40003.
        StandInAd bannerAd = new StandInAd().answer(40003, 1500);
        BannerAdBridge banner = new BannerAdBridge(new e_2(new kj(true, false, 2, false), null, false), bannerAd);
        banner.gy_3 = new com.bytedance.msdk.e.c.ul() {
            @Override
            public void c(int i) {
                System.out.println("app banner: c(" + i + ")");
            }

            @Override
            public void ul() {
                System.out.println("app banner: ul()");
            }

            @Override
            public void y() {
                System.out.println("app banner: y()");
            }

            @Override
            public void e(com.bytedance.msdk.api.e_2 error) {
                System.out.println("app banner: error " + error.code);
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        banner.e(container);
        // Event 60013 prints c(2) through the app banner, and c(null) then reports the win with
        // the creation price.
        bannerAd.fire(60013);
        banner.c(null);
        System.out.println("banner price: " + banner.tb() + ", container children: " + container.getChildCount());

        StandInAd expressAd = new StandInAd().answer(40021, 2).answer(40032, "slot-1").answer(40033, "network")
                .answer(40035, new View(activity));
        // This bridge works off the caller's thread, so the close from d() waits for the main
        // looper.
        ExpressAdBridge express = new ExpressAdBridge(
                new e_2(new kj(false, false, 2, false), new c_2("unit-1"), true), expressAd);
        express.gy_3 = new com.bytedance.msdk.api.y.e.e.e_2() {
            @Override
            public void c(View view) {
                System.out.println("app native ad: c(" + view + ")");
            }

            @Override
            public void e(View view) {
                System.out.println("app native ad: e(" + view + ")");
            }

            @Override
            public void f_() {
                System.out.println("app native ad: f_()");
            }
        };
        // fm() returns the view given as the answer to 40035, and the 40021 answer 2 gives mode 5.
        System.out.println("express view: " + express.fm().getClass().getSimpleName()
                + ", mode " + express.mode + ", slot " + express.slotId + ", sdk " + express.sdkName);
        expressAd.fire(60006);
        express.d();
        // Runs the posted close so that 40034 appears in the express list.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("banner stand-in was told: " + told(bannerAd));
        System.out.println("express stand-in was told: " + told(expressAd));
    }

    /**
     * Joins the message ids in the order received, adding the price under 50007 wherever a message
     * carries one.
     */
    private static String told(StandInAd ad) {
        StringBuilder told = new StringBuilder();
        for (SparseArray<Object> message : ad.messages) {
            told.append(message.get(-99999987));
            if (message.get(50007) != null) {
                told.append("(price ").append(message.get(50007)).append(')');
            }
            told.append(' ');
        }
        return told.toString().trim();
    }
}
