/*
 * Queues events as a JSON array string under one preferences key. logEvent appends under a
 * class-wide lock. flush takes a snapshot of the queue, posts it as {"events":[...]} to the
 * configured event_url from the main looper, and on success removes that many entries from the
 * front of the queue. Events logged while the request is in flight sit after the snapshot and
 * survive. A failed post leaves the queue unchanged for the next flush.
 */
package autopilot.core.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import autopilot.core.ActionEvent;
import autopilot.core.http.JsonApiRequest;
import autopilot.core.util.ApiError;
import autopilot.core.util.SafeLog;
import net.vallara.autopilot.AutopilotAppEventLogger;
import net.vallara.autopilot.connection.HttpRequest;

/**
 * Records events in SharedPreferences, so every logger of the process sees them; flush posts
 * them to the server's event URL and drops those the server accepted.
 */
public class EventLogger implements AutopilotAppEventLogger {

    public static final String PREFS = "autopilot_events";
    private static final String KEY = "events";

    private final Context context;

    public EventLogger(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private JSONArray pending() {
        try {
            // Unreadable stored data counts as empty, so the next write replaces it.
            return new JSONArray(prefs().getString(KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    @Override
    public void logEvent(ActionEvent event) {
        // Locked on the class, not the instance, because every logger shares one preferences file.
        // Interleaved read-append-write steps could lose an event.
        synchronized (EventLogger.class) {
            try {
                JSONObject json = new JSONObject()
                        .put("action", event.getActionKey())
                        .put("occasion", event.getOccasionType())
                        .put("value", event.getValue())
                        .put("time", System.currentTimeMillis());
                // commit writes synchronously, so the queue is stored before the lock is released.
                prefs().edit().putString(KEY, pending().put(json).toString()).commit();
            } catch (JSONException e) {
                SafeLog.log("event not recorded: " + e);
            }
        }
    }

    @Override
    public void flush() {
        final JSONArray events;
        synchronized (EventLogger.class) {
            events = pending();
        }
        // With nothing pending, no request is made.
        if (events.length() == 0) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("events", events);
        } catch (JSONException e) {
            return;
        }
        final JsonApiRequest request = new JsonApiRequest(context, ConfigLoader.getServerUrl("event_url"), HttpRequest.Method.POST, body);
        request.setResponseListener(new JsonApiRequest.ResponseListener() {
            @Override
            public void onSuccess(JsonObject data) {
                synchronized (EventLogger.class) {
                    JSONArray now = pending();
                    JSONArray rest = new JSONArray();
                    // Starts at the snapshot's length. For example, 3 events sent and 5 now stored
                    // keeps entries 3 and 4, the ones logged in the meantime. This relies on the
                    // queue only growing at its end between the snapshot and the response.
                    for (int i = events.length(); i < now.length(); i++) {
                        rest.put(now.opt(i));
                    }
                    prefs().edit().putString(KEY, rest.toString()).commit();
                }
            }

            @Override
            public void onFailure(ApiError error) {
                SafeLog.log("events not sent: " + error);
            }
        });
        // The connection reports on the thread that starts it, which needs a looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                request.start();
            }
        });
    }
}
