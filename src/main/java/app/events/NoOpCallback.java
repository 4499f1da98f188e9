package app.events;

import app.util.Event;

/**
 * A callback that ignores every event.
 */
public class NoOpCallback implements EventCallback {

    /**
     * The body is empty, so dispatching to this callback has no effect.
     */
    @Override
    public void onEvent(String eventName, Event event) {
    }
}
