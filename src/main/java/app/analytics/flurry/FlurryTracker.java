/*
 * Wraps the Flurry analytics SDK: the constructor decides whether Flurry can run, starts a
 * background handler thread, opens a SQLite event store and builds the agent when a remote API key
 * exists. startSession and endSession bracket a Flurry session, and endSession only ends one that
 * startSession began. logEvent sends events to Flurry, and when Flurry reports a failure and
 * caching is on, the event is written on the handler thread into the "FlurryData" table through
 * EventStore. EventStore creates that table and serializes each event's parameter map into a blob
 * column.
 */
package app.analytics.flurry;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.FlurryEventRecordStatus;

import autopilot.core.LegacyBootstrap;

import app.remoteconfig.RemoteConfig;

import lib.utils.system.device.Commons;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class FlurryTracker {

    public EventStore eventStore;
    public String apiKey;
    public Context appContext;
    public Handler handler;
    /**
     * When false, the constructor returns early, so appContext, handler, eventStore and apiKey
     * stay null; every public method checks this flag before touching them.
     */
    public boolean sdkEnabled = true;
    public boolean trackingRequested = true;
    public boolean sessionStarted;
    public boolean cacheEvents = true;

    public FlurryTracker(Context context, boolean isTrackingRequested) {
        // This must be assigned before isSdkAvailable runs, because that check reads
        // trackingRequested.
        trackingRequested = isTrackingRequested;
        sdkEnabled = isSdkAvailable();

        if (!sdkEnabled) {
            return;
        }

        appContext = context;
        // A dedicated background-priority thread runs the database writes, so logEvent callers
        // never wait on SQLite.
        HandlerThread handlerThread = new HandlerThread("framework.flurry_logger", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        eventStore = new EventStore(context);
        apiKey = RemoteConfig.getString("libCommons", "Analytics", "FlurryKey");
        cacheEvents = RemoteConfig.getBooleanOrDefault(true, "libCommons", "Analytics", "EnableFlurryEventStore");

        // With an empty key the agent is not built, and startSession later does nothing because it
        // checks the same key.
        if (!TextUtils.isEmpty(apiKey)) {
            new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withLogLevel(Log.VERBOSE)
                .withCaptureUncaughtExceptions(true)
                .withListener(new FlurryAgentListener() {
                    @Override
                    public void onSessionStarted() {
                    }
                })
                .build(context, apiKey);
        }
    }

    public void startSession(Context context) {
        if (!TextUtils.isEmpty(apiKey) && sdkEnabled) {

            FlurryAgent.onStartSession(context);

            try {
                // Any Throwable from the flush is swallowed, so sessionStarted is still set.
                LegacyBootstrap.flushEvents();
            } catch (Throwable ignore) {
            }
            sessionStarted = true;
        }
    }

    public void logEvent(final String eventName, final Map<String, String> params) {
        if (!sdkEnabled) {
            return;
        }
        if (eventName == null) {
            return;
        }
        // Only kFlurryEventFailed triggers caching; any other status is left as is.
        FlurryEventRecordStatus resultStatus = FlurryAgent.logEvent(eventName, params);

        if (resultStatus == FlurryEventRecordStatus.kFlurryEventFailed) {
            if (cacheEvents) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The check runs on the handler thread at write time, so an event that
                        // failed while the screen was on is dropped if the screen has turned off
                        // by then.
                        if (Commons.isScreenOff()) {
                            return;
                        }
                        eventStore.insertEvent(eventName, params);
                    }
                });
            }
        }
    }

    public final boolean isSdkAvailable() {
        // Below API level 16 Flurry is treated as unavailable before the class lookup is even
        // tried.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }

        try {
            // fails with NoClassDefFoundError when the Flurry SDK is not bundled
            Class<FlurryAgent> flurryClass = FlurryAgent.class;
        } catch (NoClassDefFoundError ignore) {
            return false;
        }

        // Tracking must be requested by the caller and allowed by remote config, which defaults to
        // true.
        return trackingRequested && RemoteConfig.getBooleanOrDefault(true, "libCommons", "Analytics", "EnableFlurry");
    }

    /**
     * sessionStarted is reset even when no session was open, so repeated calls are harmless.
     */
    public void endSession() {
        if (sdkEnabled) {
            if (sessionStarted) {
                FlurryAgent.onEndSession(appContext);
            }
            sessionStarted = false;
        }
    }

    /**
     * Holds events that Flurry failed to record, one row per event, in the local database
     * "flurry.db".
     */
    public static class EventStore extends SQLiteOpenHelper {

        static final String DATABASE_NAME = "flurry.db";
        static final int DATABASE_VERSION = 1;
        static final String TABLE_NAME = "FlurryData";
        private static final String KEY_EVENT_NAME = "event_name";
        private static final String KEY_EVENT_VALUE = "event_value";

        public static void createTable(SQLiteDatabase db, String tableName, final Map<String, String> columnMap) {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
            int count = 0;
            int size = columnMap.size();
            for (String column : columnMap.keySet()) {
                count++;
                String type = columnMap.get(column);
                sb.append(column).append(" ").append(type);

                // Adds a comma after every column but the last, e.g. "CREATE TABLE IF NOT EXISTS
                // FlurryData (event_name text, event_value blob);". Column order follows the map's
                // iteration order.
                if (count < size) {
                    sb.append(", ");
                }
            }
            sb.append(");");

            db.execSQL(sb.toString());
        }

        public EventStore(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The table is created inside a transaction and committed only when
            // setTransactionSuccessful is reached.
            db.beginTransaction();
            try {
                final Map<String, String> flurryInfoMap = new HashMap<>();
                flurryInfoMap.put(KEY_EVENT_NAME, "text");
                flurryInfoMap.put(KEY_EVENT_VALUE, "blob");
                createTable(db, TABLE_NAME, flurryInfoMap);

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * Returns null instead of throwing; the failure message is reported to Flurry as its own
         * event.
         */
        public final SQLiteDatabase getDatabase() {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
            } catch (Exception e) {
                Map<String, String> map = new HashMap<>();
                map.put("Exception", e.getMessage());
                FlurryAgent.logEvent("FLURRYLOGGER_CANT_getWritableDatabase", map);
            }
            return db;
        }

        public long insertEvent(final String eventName, final Map<String, String> eventValue) {
            final ContentValues cv = new ContentValues();
            cv.put(KEY_EVENT_NAME, eventName);

            // convert MAP to bytes
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = null;
            try {
                oos = new ObjectOutputStream(bos);
                // The map is written with Java serialization. A map that cannot be serialized
                // throws NotSerializableException, an IOException, which makes the method return
                // 0. A null map is written as a null reference.
                oos.writeObject(eventValue);

                cv.put(KEY_EVENT_VALUE, bos.toByteArray());

            } catch (IOException e) {
                return 0;
            } finally {
                try {
                    if (oos != null) {
                        oos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Returns -1 when no database could be opened; otherwise returns db.insert's result,
            // which is the new row id or -1 on failure.
            long res = -1;
            SQLiteDatabase db = getDatabase();
            if (db != null) {
                res = db.insert(TABLE_NAME, null, cv);
            }
            return res;
        }
    }

}
