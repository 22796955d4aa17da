/*
 * Checks ExpressAdBridge under Robolectric against a StandInAd whose 40021 answer defaults to 0.
 * It covers what creation reads from the ad, sending the price before the view, main-thread
 * posting of close and pause, bidding reports, and the events handed to the app native ad.
 */
package com.bytedance.msdk.core.bridge.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adnetwork.StandInAd;
import android.os.Looper;
import android.view.View;
import com.bytedance.msdk.api.e.c_2;
import com.bytedance.msdk.api.y.e.e.e_2;
import com.bytedance.msdk.core.kj.kj;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpressAdBridgeTest {

    /**
     * f_ records the event count for unit-12 at the moment it is called, so the test can see that
     * the count rises before the app is told.
     */
    static class AppNativeAd implements e_2 {
        final List<String> events = new ArrayList<>();

        @Override
        public void c(View view) {
            events.add("c " + view);
        }

        @Override
        public void e(View view) {
            events.add("e " + view);
        }

        @Override
        public void f_() {
            events.add("f_ " + com.bytedance.msdk.core.c.e_2.count("unit-12"));
        }
    }

    private final StandInAd ad = new StandInAd().answer(40021, 0);

    private ExpressAdBridge bridge(kj settings, boolean offThread) {
        return new ExpressAdBridge(new com.bytedance.msdk.core.e.e.c.e_2(settings, new c_2("unit-12"), offThread), ad);
    }

    /**
     * Locks the synchronized list while streaming it, because sends made off the caller's thread
     * may add messages at the same time.
     */
    private List<Object> ids() {
        synchronized (ad.messages) {
            return ad.messages.stream().map(m -> m.get(-99999987)).collect(Collectors.toList());
        }
    }

    @Test
    public void createTakesTheAdsStateSlotSdkAndPrice() {
        // A 40021 answer of 2 maps to mode 5, sets gy and gives l 3, and also makes the bridge
        // send 40022. The slot id, sdk name and price come from the answers to 40032, 40033 and
        // 40003.
        ad.answer(40021, 2).answer(40032, "slot-9").answer(40033, "net").answer(40003, 880);
        ExpressAdBridge express = bridge(new kj(true, true, 2, false), false);

        assertSame(express, ad.sent(40009).get(50009));
        assertEquals(5, express.mode);
        assertTrue(ids().contains(40022));
        assertTrue(express.gy);
        assertEquals("slot-9", express.slotId);
        assertEquals("net", express.sdkName);
        assertEquals(3, express.l);
        assertEquals(880.0, express.tb(), 0);
    }

    @Test
    public void createMapsEachStateAndTakesMediationDataWhenNotBidding() {
        // Pairs of a 40021 answer and the mode it should give: 1, 4 and 7 give 3, and 3 gives 4.
        // None of these sends 40022.
        int[][] modes = {{1, 3}, {3, 4}, {4, 3}, {7, 3}};
        for (int[] mode : modes) {
            StandInAd other = new StandInAd().answer(40021, mode[0]);
            // Null settings and a null slot still build a bridge here.
            ExpressAdBridge express = new ExpressAdBridge(new com.bytedance.msdk.core.e.e.c.e_2(null, null, false), other);
            assertEquals(mode[1], express.mode);
            assertNull(other.sent(40022));
        }

        ad.answer(40004, "data");
        assertEquals("data", bridge(new kj(false, true, 2, false), false).mediationData);
        // Off the caller's thread the data still comes from the ad, not a fallback.
        assertEquals("data", bridge(new kj(false, true, 2, false), true).mediationData);
        // Without bidding, the price is never asked with 40003.
        assertNull(ad.sent(40003));
    }

    @Test
    public void viewSendsThePriceFirstWhenTheUnitAsks() {
        View view = new View(RuntimeEnvironment.getApplication());
        ad.answer(40003, 300).answer(40035, view);

        // When tg() is false the view comes straight from 40035 and no price is sent.
        assertSame(view, bridge(new kj(false, false, 2, false), false).fm());
        assertNull(ad.sent(40007));

        assertSame(view, bridge(new kj(false, false, 2, true), false).fm());
        assertEquals(300, ad.sent(40007).get(50007));
        List<Object> ids = ids();
        // With tg() true, 40007 with the price 300 goes out just before 40035.
        assertEquals(40035, ids.get(ids.size() - 1));
        assertEquals(40007, ids.get(ids.size() - 2));
    }

    @Test
    public void closeAndPauseArePostedToTheMainThread() {
        ExpressAdBridge express = bridge(new kj(false, false, 2, false), true);

        express.d();
        express.nn();
        // d() and nn() are only posted, so nothing is sent until the main looper idles; then 40034
        // and 40011 are sent in call order.
        assertNull(ad.sent(40034));
        assertNull(ad.sent(40011));

        shadowOf(Looper.getMainLooper()).idle();
        List<Object> ids = ids();
        assertEquals(List.of(40034, 40011), ids.subList(ids.size() - 2, ids.size()));
    }

    @Test
    public void reportsBiddingResultsAndAsksTheAd() {
        ad.answer(40003, 1999).answer(40012, true).answer(40015, Collections.singletonMap("request_id", "r-1"));
        ExpressAdBridge express = bridge(new kj(true, false, 2, false), false);
        Map<String, Object> loss = Collections.singletonMap("reason", 2);

        express.c(null);
        express.e(loss);

        // c(null) sends the price 1999 under 50007 with 40013, and e(loss) sends the same map
        // under 50010 with 40014.
        assertEquals(1999, ad.sent(40013).get(50007));
        assertSame(loss, ad.sent(40014).get(50010));
        assertTrue(express.ul());
        assertTrue(express.wh());
        // kh() hands back the request_id string "r-1" from the 40015 map.
        assertEquals("r-1", express.kh());
    }

    @Test
    public void handsTheAdsEventsToTheAppNativeAd() {
        AppNativeAd app = new AppNativeAd();
        ExpressAdBridge express = bridge(new kj(false, false, 2, false), false);
        // The count is static and shared across tests, so the check is made relative to its value
        // here.
        int before = com.bytedance.msdk.core.c.e_2.count("unit-12");
        express.gy_3 = app;

        ad.fire(60009);
        ad.fire(60004);
        ad.fire(60006);

        // 60009 and 60004 reach the app as c and e with a null view; 60006 raises the unit's count
        // before f_ is called.
        assertEquals(List.of("c null", "e null", "f_ " + (before + 1)), app.events);
    }
}
