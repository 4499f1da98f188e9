package app.events;

import app.util.Event;

/**
 * The basic callback for any event
 */
public interface EventCallback {

    /**
     * Process an event indicating something has occurred.
     * @param eventName Name under which the event was dispatched
     * @param event An Event object indicating what occurred;
     *              could be null if none was provided
     */
    void onEvent(String eventName, Event event);
}
