/*
 * Holds nothing but the URL string, which is fixed at construction.
 */
package net.vallara.autopilot;

/**
 * A resource a topic config names (an image, a file ...) by its URL.
 */
public class AutopilotResource {

    public final String url;

    public AutopilotResource(String url) {
        this.url = url;
    }
}
