/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android), which can't be had here: the members
 * the program calls. It records and prints what it is handed; like an agent with no session
 * running, it refuses an event logged outside a session.
 */
package com.flurry.android;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FlurryAgent {

    /** The key the agent was built with, null before build. */
    public static volatile String apiKey;
    public static volatile boolean sessionActive;
    /** Accepted events as "name params", oldest first. */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void onStartSession(Context context) {
        sessionActive = apiKey != null;
        System.out.println("[Flurry] start session " + sessionActive);
    }

    public static void onEndSession(Context context) {
        sessionActive = false;
        System.out.println("[Flurry] end session");
    }

    public static FlurryEventRecordStatus logEvent(String eventName, Map<String, String> params) {
        if (!sessionActive) {
            System.out.println("[Flurry] refused " + eventName + " (no session)");
            return FlurryEventRecordStatus.kFlurryEventFailed;
        }
        events.add(eventName + " " + params);
        System.out.println("[Flurry] event " + eventName + " " + params);
        return FlurryEventRecordStatus.kFlurryEventRecorded;
    }

    public static class Builder {
        private FlurryAgentListener listener;

        /**
         * This and the next two settings are ignored here, while Flurry's builder applies them.
         */
        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        public Builder withLogLevel(int level) {
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            return this;
        }

        public Builder withListener(FlurryAgentListener listener) {
            // The listener is kept but never called in this stub, unlike Flurry, which calls
            // onSessionStarted when a session begins.
            this.listener = listener;
            return this;
        }

        public void build(Context context, String key) {
            apiKey = key;
            System.out.println("[Flurry] built with key " + key);
        }
    }
}
