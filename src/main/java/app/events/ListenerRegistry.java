package app.events;

import android.os.Handler;
import android.os.Looper;

import app.util.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class ListenerRegistry {

    /**
     * Guarded by its own monitor; each CallbackGroup locks separately on itself.
     */
    public final HashMap<String, CallbackGroup> listeners = new HashMap<>();

    /**
     * Registers a callback for the events dispatched under the given name.
     * Null callbacks are ignored.
     * @param name The name under which events will be dispatched
     * @param listener The callback for handling an event
     */
    public void addListener(String name, EventCallback listener) {
        if (listener == null) {
            return;
        }
        // One group per name, created on the first registration under that name.
        synchronized (listeners) {
            CallbackGroup group = listeners.get(name);
            if (group == null) {
                group = new CallbackGroup();
                listeners.put(name, group);
            }
            group.add(listener);
        }
    }

    /**
     * Removes a callback from every name it is registered under,
     * dropping names that are left without callbacks.
     */
    public void removeListener(EventCallback listener) {
        synchronized (listeners) {
            Iterator<Map.Entry<String, CallbackGroup>> iterator = listeners.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, CallbackGroup> entry = iterator.next();
                CallbackGroup group = entry.getValue();
                // The callback leaves every group, and groups left empty are dropped, so isEmpty
                // turns true once the last callback is removed.
                group.remove(listener);
                if (group.isEmpty()) {
                    iterator.remove();
                }
            }
        }
    }


    /**
     * Dispatches the event to every callback registered under the name.
     */
    public void dispatch(String name, Event event) {
        CallbackGroup group;
        // Only the lookup holds the registry lock; callbacks run outside it, so a callback may add
        // or remove listeners.
        synchronized (listeners) {
            group = listeners.get(name);
        }

        if (group != null) {
            group.dispatch(name, event);
        }
    }

    /**
     * Checks whether no callbacks are registered
     */
    public boolean isEmpty() {
        synchronized (listeners) {
            return listeners.isEmpty();
        }
    }

    public void dispatchEmpty(String name) {
        dispatch(name, null);
    }

    public class CallbackGroup {

        public final List<EventCallback> callbacks = new ArrayList<>();

        /**
         * Adds the callback unless it is null or already present.
         */
        public void add(EventCallback listener) {
            synchronized (this) {
                // Duplicates are found with equals, so one callback registered twice under a name
                // runs once per dispatch.
                if (listener != null && !callbacks.contains(listener)) {
                    callbacks.add(listener);
                }
            }
        }

        public void dispatch(String eventName, Event event) {
            EventCallback[] array;
            synchronized (this) {
                // Copy under the lock, then call outside it: callbacks that change the list do not
                // disturb this loop.
                array = new EventCallback[callbacks.size()];
                callbacks.toArray(array);
            }

            for (EventCallback callback : array) {
                callback.onEvent(eventName, event);
            }
        }

        public boolean isEmpty() {
            return callbacks.isEmpty();
        }

        public boolean remove(EventCallback listener) {
            synchronized (this) {
                return callbacks.remove(listener);
            }
        }
    }

    /**
     * Dispatches the event on the main thread and waits until it has been handled.
     * @param finalEventName Name under which the event is dispatched
     * @param eventInfo The event, may be null
     */
    public void dispatchOnMainThread(final String finalEventName, final Event eventInfo) {
        // Off the main thread the caller blocks until every callback has returned.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dispatch(finalEventName, eventInfo);
            }
        });
    }

    public final void runOnMainThread(final Runnable runnable) {
        // On the main thread the runnable runs inline, since waiting there would block the looper
        // that has to run it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
            return;
        }
        final Object lock = new Object();
        // The lock is held from before posting until wait releases it, so the posted notify cannot
        // run before the wait begins.
        synchronized (lock) {
            try {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        runnable.run();
                        synchronized (lock) {
                            lock.notify();
                        }
                    }
                });
                lock.wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
