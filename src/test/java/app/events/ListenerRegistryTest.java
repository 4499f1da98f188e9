/*
 * Checks ListenerRegistry delivery with one recording callback. The callback logs the event name,
 * the event and whether it ran on the main looper. The first test covers registration under
 * several names, dispatch to an unregistered name, dispatch without an event, and removal. The
 * second test shows that dispatchOnMainThread, called from another thread, returns only after the
 * main looper has run the callback.
 */
package app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.util.Event;

@RunWith(RobolectricTestRunner.class)
public class ListenerRegistryTest {

    private final List<String> received = new ArrayList<>();
    private final EventCallback callback = new EventCallback() {
        @Override
        public void onEvent(String eventName, Event event) {
            // The "@main" or "@other" suffix comes from comparing the current looper with the main
            // one, so the assertions can tell which thread delivered.
            received.add(eventName + ":" + event + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@other"));
        }
    };

    @Test
    public void dispatchesToCallbacksOfTheNameUntilRemoved() {
        ListenerRegistry registry = new ListenerRegistry();
        registry.addListener("coins", callback);
        // The same callback is registered twice under "coins". The expected list holds "coins:5"
        // only once, so a duplicate registration does not double delivery.
        registry.addListener("coins", callback);
        registry.addListener("level", callback);

        registry.dispatch("coins", new Event(5));
        registry.dispatch("other", new Event(1));
        // dispatchEmpty hands the callback a null event, which the string concatenation prints as
        // "null".
        registry.dispatchEmpty("level");
        assertEquals(List.of("coins:5@main", "level:null@main"), received);

        // One removeListener call drops the callback from both "coins" and "level", so isEmpty
        // holds and the later dispatch adds nothing.
        registry.removeListener(callback);
        assertTrue(registry.isEmpty());
        registry.dispatch("coins", new Event(6));
        assertEquals(2, received.size());
    }

    @Test
    public void dispatchOnMainThreadFromAnotherThreadWaitsForTheMainLooper() throws Exception {
        final ListenerRegistry registry = new ListenerRegistry();
        registry.addListener("coins", callback);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                registry.dispatchOnMainThread("coins", new Event(9));
                received.add("worker done");
            }
        });
        worker.start();
        // Robolectric runs posted main-looper work only when idled, so the test thread drains it
        // in a loop while polling the worker. The worker cannot finish until its posted callback
        // has run.
        while (worker.isAlive()) {
            ShadowLooper.idleMainLooper();
            worker.join(10);
        }
        // "worker done" comes after the callback entry, which proves dispatchOnMainThread blocked
        // until delivery on the main looper.
        assertEquals(List.of("coins:9@main", "worker done"), received);
    }
}
