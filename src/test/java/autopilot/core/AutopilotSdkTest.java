/*
 * Drives the AutopilotSdk singleton through initialization, topic configs, event upload and
 * preference storage. setUp clears sdk.context so each test's initialize takes effect again. The
 * initialize helper builds an InitConfig with the tag list "tag" and an optional tracker and
 * publisher data. Within one test a second initialize is ignored. Events pass through
 * EventLogger's preferences to LocalServer when flushed.
 */
package autopilot.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.TestHttpServer.idleUntil;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import autopilot.core.data.EventLogger;
import autopilot.core.tracking.ActivityCallbacks;
import autopilot.core.tracking.TrackerFactory;
import autopilot.core.util.TimestampStore;
import localserver.LocalServer;
import net.vallara.autopilot.AutopilotPublisherData;
import net.vallara.autopilot.core.AutopilotProvider;

@RunWith(RobolectricTestRunner.class)
public class AutopilotSdkTest {

    private Application application;
    private AutopilotSdk sdk;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        sdk = AutopilotSdk.getInstance();
        // The singleton outlives each test. Without clearing context, this test's initialize would
        // be treated as a repeat, as the second call in the first test is.
        sdk.context = null;
    }

    private void initialize(ActivityTracker tracker, AutopilotPublisherData data) {
        InitConfig.InitConfigBuilder builder = new InitConfig.InitConfigBuilder(application, List.of("tag"));
        builder.tracker = tracker;
        builder.publisherData = data;
        sdk.initialize(builder.build());
    }

    @Test
    public void initializesOnceAndTracksActivities() {
        ActivityTracker tracker = TrackerFactory.create(application);
        Bundle values = new Bundle();
        values.putString("media_source", "x");
        initialize(tracker, new AutopilotPublisherData(values));
        ActivityTracker second = TrackerFactory.create(application);
        // The second initialize is ignored, so its tracker is never given a listener.
        initialize(second, null);
        assertNull(second.listener);

        // The provider object is reached through its client to read the flags and publisher data
        // set by the first initialize.
        AutopilotProvider provider = (AutopilotProvider) application.getContentResolver()
                .acquireContentProviderClient(AutopilotProvider.getUri(application)).getLocalContentProvider();
        assertTrue(provider.initialized);
        assertEquals("x", provider.publisherData.values.getString("media_source"));

        // The first tracker's listener is an ActivityCallbacks whose resumed flag follows the
        // activity lifecycle: true after setup, false after pause.
        ActivityCallbacks callbacks = (ActivityCallbacks) tracker.listener;
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(callbacks.resumed);
        activity.pause();
        assertFalse(callbacks.resumed);
    }

    @Test
    public void topicConfigsAnswerFromTheBundledConfigWithDefaults() {
        initialize(null, null);
        AutopilotConfig config = sdk.getConfig("topic-coin-reward");
        assertEquals(1.5, config.getDouble("coin_rate", 0), 0);
        assertEquals(2.0, config.getDouble("missing", 2.0), 0);
        assertTrue(config.getBoolean("bonus_enabled", false));
        // A resource key resolves to its URL object. "title" is a plain string, so getResource
        // returns null for it.
        assertEquals("http://127.0.0.1:18080/autopilot/banner.png", config.getResource("banner").url);
        assertNull(config.getResource("title"));
        assertTrue(config.getStatus().hasGotVariation());
        assertEquals("Daily bonus", config.getString("title", "none"));
        // remove affects the stored config, so a fresh getConfig for the same topic no longer
        // finds "title" and returns the default.
        config.remove("title");
        assertEquals("none", sdk.getConfig("topic-coin-reward").getString("title", "none"));
        // An unknown topic still yields a config, but its status reports no variation.
        assertFalse(sdk.getConfig("no-such-topic").getStatus().hasGotVariation());
    }

    @Test
    public void flushedEventsReachTheServer() throws Exception {
        LocalServer.start();
        initialize(null, null);
        // This event carries an action key, an occasion type and a value. The server is expected
        // to receive the key and the value 20 in its JSON.
        sdk.getEventLogger().logEvent(new ActionEvent() {
            @Override
            public String getActionKey() {
                return "coin_added";
            }

            @Override
            public int getOccasionType() {
                return 1;
            }

            @Override
            public double getValue() {
                return 20;
            }
        });
        LegacyBootstrap.flushEvents();
        SharedPreferences events = application.getSharedPreferences(EventLogger.PREFS, Context.MODE_PRIVATE);
        // Queued events live as a JSON array under "events". The flush has completed once that
        // array is stored as "[]".
        assertTrue(idleUntil(() -> "[]".equals(events.getString("events", null))));
        // LocalServer keeps every events body it receives, and the newest one is this flush.
        String received = LocalServer.autopilotEvents.get(LocalServer.autopilotEvents.size() - 1);
        assertTrue(received, received.contains("\"action\":\"coin_added\"") && received.contains("\"value\":20"));
        // A successful upload leaves a positive time in TimestampStore's preferences.
        assertTrue(application.getSharedPreferences(TimestampStore.PREFS, Context.MODE_PRIVATE).getLong(TimestampStore.KEY, 0) > 0);
    }

    @Test
    public void preferencesPersistInSharedPreferences() {
        initialize(null, null);
        AutopilotStore store = sdk.getPreferences().openStore(application, "player");
        store.edit().putDouble("level", 3.5).putString("name", "pig").putBoolean("vip", true).setEnabled(true).commit();
        store.refresh();
        SharedPreferences prefs = application.getSharedPreferences("player", Context.MODE_PRIVATE);
        // Doubles are stored as their long bits, so 3.5 is read back with Double.longBitsToDouble.
        // setEnabled is stored as the boolean "enabled".
        assertEquals(3.5, Double.longBitsToDouble(prefs.getLong("level", 0)), 0);
        assertEquals("pig", prefs.getString("name", null));
        assertTrue(prefs.getBoolean("vip", false) && prefs.getBoolean("enabled", false));
    }
}
