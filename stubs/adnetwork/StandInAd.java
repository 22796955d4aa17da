package adnetwork;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.bykv.vk.openvk.api.proto.PluginValueSet;
import com.bytedance.msdk.c.z;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for an outside ad network's ad, which the bridges reach only through this handler. It
 * answers each message id (key -99999987) with the value its creator gave for that id, or null,
 * keeps every message it gets, keeps the bridge handed to it on 40009 (key 50009) so that its
 * creator can fire events back, and on 40008 and 40029 puts a plain ad view into the container
 * under key 50013.
 */
public class StandInAd implements Function<SparseArray<Object>, Object> {
    private final Map<Integer, Object> answers = Collections.synchronizedMap(new HashMap<>());
    public final List<SparseArray<Object>> messages = Collections.synchronizedList(new ArrayList<>());
    public volatile z bridge;

    public StandInAd answer(int id, Object value) {
        answers.put(id, value);
        return this;
    }

    @Override
    public Object apply(SparseArray<Object> message) {
        messages.add(message);
        int id = (Integer) message.get(-99999987);
        if (id == 40009) {
            bridge = (z) message.get(50009);
        } else if (id == 40008 || id == 40029) {
            ViewGroup container = (ViewGroup) message.get(50013);
            container.addView(new View(container.getContext()));
        }
        return answers.get(id);
    }

    /**
     * The last message with this id, or null.
     */
    public SparseArray<Object> sent(int id) {
        synchronized (messages) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (Integer.valueOf(id).equals(messages.get(i).get(-99999987))) {
                    return messages.get(i);
                }
            }
        }
        return null;
    }

    public void fire(int eventId) {
        bridge.applyFunction(eventId, new PluginValueSet() {
        }, Void.class);
    }
}
