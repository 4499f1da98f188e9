/*
 * Immutable holder of one payload object; toString prints the payload, and gives "null" when there
 * is none.
 */
package app.util;

/**
 * The payload dispatched with an event name; listeners read what they need from it.
 */
public class Event {

    private final Object payload;

    public Event(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return String.valueOf(payload);
    }
}
