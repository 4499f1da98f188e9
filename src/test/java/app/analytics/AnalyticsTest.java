/*
 * Robolectric tests covering the FlurryTracker event store and session logging, the
 * AppsFlyerTracker start-up with its configured key and customer user id, and the parsing of
 * stored AppsFlyer attribution into AcbPublisherMgr.publisherData. They read static fields that
 * FlurryAgent, AppsFlyerLib and AcbPublisherMgr expose on the test classpath. These fields hold
 * shared state, so each test sets what it relies on first.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.os.PowerManager;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.tormerio.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.analytics.appsflyer.AppsFlyerTracker;
import app.analytics.flurry.FlurryTracker;
import app.analytics.setup.AnalyticsSetup;
import lib.utils.data.prefs.AppPreferences;
import net.vallara.common.analytics.publisher.AcbPublisherMgr;
import net.vallara.common.analytics.publisher.AcbPublisherMgr.PublisherData;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Posts a marker to the tracker's handler and waits for it, so every event posted before it
     * has been handled; the test fails if this takes more than 5 s.
     */
    private static void drain(FlurryTracker tracker) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        tracker.handler.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /**
     * Counts the rows of the FlurryData table, and try-with-resources closes the cursor.
     */
    private static int storedRows(FlurryTracker tracker) {
        try (Cursor cursor = tracker.eventStore.getDatabase().query("FlurryData", null, null, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void flurryRecordsInSessionAndStoresRefusedEventsUnlessTheScreenIsOff() throws Exception {
        // Forced off so that the first event is logged outside a session.
        FlurryAgent.sessionActive = false;
        FlurryTracker tracker = new FlurryTracker(application, true);
        // Building the tracker with true is expected to set the agent's api key from the
        // configured value.
        assertEquals("local-flurry-key", FlurryAgent.apiKey);

        // Outside a session, the event is expected in the store as one row holding its name, with
        // its params map serialized as a Java object in event_value.
        tracker.logEvent("level_up", Map.of("level", "3"));
        drain(tracker);
        try (Cursor cursor = tracker.eventStore.getDatabase().query("FlurryData", null, null, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("level_up", cursor.getString(cursor.getColumnIndex("event_name")));
            Object value = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(cursor.getColumnIndex("event_value")))).readObject();
            assertEquals(Map.of("level", "3"), value);
        }

        // With the screen reported off, an event outside a session is expected to be dropped, so
        // the row count stays 1.
        shadowOf((PowerManager) application.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        tracker.logEvent("screen_off", null);
        drain(tracker);
        assertEquals(1, storedRows(tracker));

        // Inside a session, events are expected to go to the agent, which records them as "name
        // {params}".
        tracker.startSession(application);
        tracker.logEvent("coin_add", Map.of("coins", "10"));
        assertEquals("coin_add {coins=10}", FlurryAgent.events.get(FlurryAgent.events.size() - 1));
        tracker.endSession();
        // endSession is expected to close the agent's session.
        assertTrue(!FlurryAgent.sessionActive);
    }

    @Test
    public void appsFlyerStartsWithTheConfiguredKeyAndGetsTheCustomerUserId() {
        // The test expects the tracking key from config, the AppsFlyer UID saved under
        // LIBAPPFRAMEWORKAPPFLYERID in the Appsflyer_SharedPreference prefs, and the customer user
        // id set on HSApplication to be forwarded to the AppsFlyer instance.
        AppsFlyerTracker.startTracking();
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        assertEquals("local-flyer-key", appsFlyer.trackingKey);
        assertEquals(appsFlyer.getAppsFlyerUID(application),
                AppPreferences.open(application, "Appsflyer_SharedPreference").getString("LIBAPPFRAMEWORKAPPFLYERID", null));
        HSApplication.setCustomerUserId("player-7");
        assertEquals("player-7", appsFlyer.customerUserId);
    }

    @Test
    public void publisherDataComesFromTheStoredAttribution() {
        // With no stored attribution, the install mode is expected to be UNKNOWN and raw to be
        // null.
        AnalyticsSetup.initialize(application);
        assertEquals(PublisherData.InstallMode.UNKNOWN, AcbPublisherMgr.publisherData.installMode);
        assertNull(AcbPublisherMgr.publisherData.raw);

        // In this stored attribution, af_status is expected to give the install mode and af_adset,
        // not adset, the ad set name. The gender F and the age range 18-35 come from the bracketed
        // part of af_adset. An af_channel of uac_search marks a search channel, and salePoint is
        // expected to be "0".
        AppPreferences.open(application, "Appsflyer_SharedPreference").putString("libAppFramework_AppsFlyerPublisher",
                "{\"af_status\":\"Non-organic\",\"media_source\":\"x\",\"af_adset\":\"US[18-35-F]\",\"adset\":\"other\",\"af_channel\":\"uac_search\"}");
        // Initializing again is expected to re-read the stored attribution.
        AnalyticsSetup.initialize(application);
        PublisherData data = AcbPublisherMgr.publisherData;
        assertEquals(PublisherData.InstallMode.NON_ORGANIC, data.installMode);
        assertEquals(PublisherData.Gender.FEMALE, data.gender);
        assertEquals("18-35", data.ageRange);
        assertEquals("x", data.mediaSource);
        assertEquals("US[18-35-F]", data.adsetName);
        assertEquals("0", data.salePoint);
        assertTrue(data.searchChannel);
    }

    @Test
    public void audienceRulesReadGenderAndAge() {
        // Expected: an M suffix and the Chinese label both give MALE, a leading w gives FEMALE,
        // "Mary-Men" gives UNKNOWN, and "ORGANIC" gives the ORGANIC install mode.
        assertEquals(PublisherData.Gender.MALE, AppsFlyerTracker.parseGender("18-24-M"));
        assertEquals(PublisherData.Gender.MALE, AppsFlyerTracker.parseGender("上海男性"));
        assertEquals(PublisherData.Gender.FEMALE, AppsFlyerTracker.parseGender("w+25"));
        assertEquals(PublisherData.Gender.UNKNOWN, AppsFlyerTracker.parseGender("Mary-Men"));
        assertEquals(PublisherData.InstallMode.ORGANIC, AppsFlyerTracker.parseInstallMode("ORGANIC"));
        // Expected: "18-24-F" gives "18-" and "100-F" gives "unknown".
        assertEquals("18-", AppsFlyerTracker.parseAgeRange("18-24-F"));
        assertEquals("unknown", AppsFlyerTracker.parseAgeRange("100-F"));
        // With a stray "]" before the bracket, both the gender and the age range are still
        // expected to come from "[18-35-F]".
        assertEquals(PublisherData.Gender.FEMALE, AppsFlyerTracker.parseGender("US]x[18-35-F]"));
        assertEquals("18-35", AppsFlyerTracker.parseAgeRange("US]x[18-35-F]"));
    }
}
