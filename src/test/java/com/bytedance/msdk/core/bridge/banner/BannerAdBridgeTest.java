/*
 * Checks BannerAdBridge under Robolectric against a StandInAd handler: what the bridge reads at
 * creation, how it renders, its bidding reports, its asks and their fallbacks, and the events it
 * passes to the app banner. Tests find the messages the ad recorded by the id under key -99999987.
 * Sends made off the caller's thread are awaited by polling or by idling the main looper.
 */
package com.bytedance.msdk.core.bridge.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import adnetwork.StandInAd;
import android.app.Activity;
import android.os.Looper;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import com.bytedance.msdk.api.e_2;
import com.bytedance.msdk.core.e.e.c.e.w.c_2;
import com.bytedance.msdk.core.kj.kj;
import com.bytedance.msdk.e.c.ul;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerAdBridgeTest {

    /**
     * Records each callback as text so that a test can compare the whole sequence in one
     * assertion; an error entry joins its code and message.
     */
    static class AppBanner implements ul {
        final List<String> events = new ArrayList<>();

        @Override
        public void c(int i) {
            events.add("c" + i);
        }

        @Override
        public void ul() {
            events.add("ul");
        }

        @Override
        public void y() {
            events.add("y");
        }

        @Override
        public void e(e_2 error) {
            events.add("e " + error.code + " " + error.message);
        }
    }

    private final StandInAd ad = new StandInAd();

    static BannerAdBridge bridge(kj settings, boolean offThread, Function<SparseArray<Object>, Object> handler) {
        return new BannerAdBridge(new com.bytedance.msdk.core.e.e.c.e_2(settings, null, offThread), handler);
    }

    /**
     * Polls up to 200 times with 10 ms sleeps, about two seconds, for a message sent off the
     * caller's thread; returns null if it never arrives.
     */
    static SparseArray<Object> await(StandInAd ad, int id) throws InterruptedException {
        for (int i = 0; i < 200 && ad.sent(id) == null; i++) {
            Thread.sleep(10);
        }
        return ad.sent(id);
    }

    @Test
    public void createTakesThePriceWhenTheUnitBids() {
        // These settings both bid and take mediation data. With bidding on, the price comes from
        // the answer to 40003, and 40004 is never asked.
        BannerAdBridge banner = bridge(new kj(true, true, 2, false), false, ad.answer(40003, 1500));

        // Creation sends 40009 with the bridge itself under key 50009; StandInAd keeps it there so
        // it can fire events back.
        assertSame(banner, ad.sent(40009).get(50009));
        assertSame(banner, ad.bridge);
        assertEquals(1500.0, banner.tb(), 0);
        assertNull(ad.sent(40004));
    }

    @Test
    public void createGivesZeroForNoPriceAndTakesMediationDataWhenNotBidding() {
        // A negative price and a non-number answer both leave the price at 0.0.
        assertEquals(0.0, bridge(new kj(true, false, 2, false), false, new StandInAd().answer(40003, -1)).tb(), 0);
        assertEquals(0.0, bridge(new kj(true, false, 2, false), false, new StandInAd().answer(40003, "9")).tb(), 0);

        // Not bidding but taking mediation data: the answer to 40004 becomes mediationData and the
        // price is not asked.
        BannerAdBridge banner = bridge(new kj(false, true, 2, false), false, ad.answer(40004, "data"));
        assertEquals("data", banner.mediationData);
        assertNull(ad.sent(40003));
        // Off the caller's thread the data still comes from the ad, not a fallback.
        assertEquals("data", bridge(new kj(false, true, 2, false), true, ad).mediationData);
    }

    @Test
    public void renderClearsTheContainerAndRendersItInTheActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout container = new FrameLayout(activity);
        container.addView(new FrameLayout(activity));
        ViewParent[] parent = new ViewParent[1];
        float[] alpha = new float[1];
        // Captures the container's parent and alpha at the moment the 40008 render arrives,
        // because both are changed back afterwards.
        BannerAdBridge banner = bridge(new kj(false, false, 2, false), true, message -> {
            if (Integer.valueOf(40008).equals(message.get(-99999987))) {
                parent[0] = container.getParent();
                alpha[0] = container.getAlpha();
            }
            return ad.apply(message);
        });

        banner.e(container);
        // Off the caller's thread the render is posted to the main looper, so nothing is sent
        // until the looper idles.
        assertNull(ad.sent(40008));
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(container, ad.sent(40008).get(50013));
        assertSame(content, parent[0]);
        assertEquals(0f, alpha[0], 0);
        // After the render the container is detached again and shown at alpha 1. Its single child
        // is the ad's view, so the earlier child was cleared, and the content view is left empty.
        assertNull(container.getParent());
        assertEquals(1f, container.getAlpha(), 0);
        assertEquals(1, container.getChildCount());
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void templatesZeroAndOneRenderThroughTheFallbackWhereTheContainerIs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout attached = new FrameLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        attached.addView(container);
        container.setAlpha(0.5f);

        // Templates 0 and 1 go through 40029 instead of 40008 and leave the container's parent and
        // alpha untouched.
        bridge(new kj(false, false, 0, false), false, ad).e(container);
        bridge(new kj(false, false, 1, false), false, ad).e(container);

        assertSame(container, ad.sent(40029).get(50013));
        assertEquals(2, ad.messages.stream().filter(m -> m.get(-99999987).equals(40029)).count());
        assertNull(ad.sent(40008));
        assertSame(attached, container.getParent());
        assertEquals(0.5f, container.getAlpha(), 0);
        // Each of the two renders adds one ad view, yet only one child remains, so each render
        // clears the container first.
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void reportsTheWinPriceAndTheLossMapOnlyWhenBidding() throws InterruptedException {
        Map<String, Object> loss = Collections.singletonMap("reason", 1);
        // The bridge bids and works off the caller's thread, so the win and loss reports arrive
        // asynchronously, hence the await calls.
        BannerAdBridge banner = bridge(new kj(true, false, 2, false), true, ad.answer(40003, 1234));

        banner.c(null);
        banner.e(loss);

        // c(null) reports a win with the creation price 1234 under key 50007; e(loss) passes the
        // same loss map under 50010.
        assertEquals(1234, await(ad, 40013).get(50007));
        assertSame(loss, await(ad, 40014).get(50010));

        StandInAd other = new StandInAd();
        BannerAdBridge notBidding = bridge(new kj(false, false, 2, false), false, other);
        // Without bidding, neither report is sent.
        notBidding.c(null);
        notBidding.e(loss);
        assertNull(other.sent(40013));
        assertNull(other.sent(40014));
    }

    @Test
    public void asksTheAdAndPauses() {
        ad.answer(40012, true).answer(40015, Collections.singletonMap("request_id", 77)).answer(40010, true);
        BannerAdBridge banner = bridge(new kj(false, false, 2, false), true, ad);

        assertEquals(true, banner.ul());
        // kh() turns the request_id value 77 from the 40015 map into the string "77".
        assertEquals("77", banner.kh());
        // w() maps a true answer to 40010 to 2 and a false one to 4.
        assertEquals(Integer.valueOf(2), banner.w());
        ad.answer(40010, false);
        assertEquals(Integer.valueOf(4), banner.w());

        // Even with the off-thread flag set, nn() sends 40011 before it returns, as the last
        // message.
        banner.nn();
        assertEquals(40011, ad.messages.get(ad.messages.size() - 1).get(-99999987));
    }

    @Test
    public void slowAsksOffTheCallersThreadGiveTheirFallbacks() {
        ad.answer(40003, 900).answer(40010, true).answer(40015, Collections.singletonMap("request_id", 1));
        // Every message takes 700 ms to answer. The test expects that to be longer than the bridge
        // waits, so each ask falls back.
        BannerAdBridge banner = bridge(new kj(true, false, 2, false), true, message -> {
            try {
                Thread.sleep(700);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return ad.apply(message);
        });

        // The fallbacks are a price of 0.0 despite the answer 900, 4 from w() as for a false
        // answer, and null from kh().
        assertEquals(0.0, banner.tb(), 0);
        assertEquals(Integer.valueOf(4), banner.w());
        assertNull(banner.kh());
    }

    @Test
    public void handsTheAdsEventsAndErrorsToTheAppBanner() {
        AppBanner app = new AppBanner();
        BannerAdBridge banner = bridge(new kj(false, false, 2, false), false, ad);
        banner.gy_3 = app;

        // Events 60013, 60009 and 60004 reach the app banner as c(2), ul() and y().
        ad.fire(60013);
        ad.fire(60009);
        ad.fire(60004);
        banner.e(new c_2(20001, "no fill"));
        // A null error still reaches the app, as code 0 with an empty message.
        banner.e((c_2) null);

        assertEquals(List.of("c2", "ul", "y", "e 20001 no fill", "e 0 "), app.events);
    }
}
