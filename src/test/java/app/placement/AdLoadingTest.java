/*
 * Loads ads for named placements after AcbAds is initialized in setUp, collecting every loaded ad
 * and every failure code in one list. load activates a placement, asks a PlacementLoader for one
 * ad and idles until its callbacks have run. analytics gathers what was logged under the Analytics
 * tag. The tests cover a waterfall that skips a failing group, the error codes produced by
 * placement rules and debug preference flags, a load that reports nothing back, and fetching an ad
 * that a preload has pooled.
 */
package app.placement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestHttpServer.idle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adkit.runtime.ads.common.util.AdLoadError;
import adkit.runtime.ads.vendor.kuaishouinterstitial.KuaishouInterstitialAd;
import app.ads.core.ad.LoadedAd;
import app.ads.core.ad.monitor.Analytics;
import app.ads.core.vendor.kuaishou.RewardedVideoAdWrapper;
import net.vallara.AcbAds;
import net.vallara.ads.interstitialad.AcbInterstitialAdManager;
import net.vallara.ads.rewardad.AcbRewardAdManager;

@RunWith(RobolectricTestRunner.class)
public class AdLoadingTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private final List<Object> results = new ArrayList<>();
    private final AbstractAdController.AdLoadListener listener = new AbstractAdController.AdLoadListener() {
        @Override
        public void onAdsLoaded(AbstractAdController controller, List<LoadedAd> ads) {
            results.addAll(ads);
        }

        @Override
        public void onLoadFailed(AbstractAdController controller, AdLoadError error) {
            // A null error is recorded as "finished", the marker that follows delivered ads. Real
            // failures record their numeric code instead.
            results.add(error == null ? "finished" : error.getCode());
        }
    };

    @Before
    public void setUp() {
        AcbAds.getInstance().initialize(application);
    }

    private void load(String placement) {
        AcbInterstitialAdManager manager = AcbInterstitialAdManager.getInstance();
        manager.activatePlacements(placement);
        new PlacementLoader(manager, placement).loadAds(1, listener);
        // Idling the looper lets the loader's queued work and callbacks complete before the caller
        // asserts on results.
        idle();
    }

    /**
     * Every message under Analytics.TAG goes on its own line, so assertions can search with
     * contains and print the whole log on failure.
     */
    private static String analytics() {
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Analytics.TAG)) {
            logged.append(item.msg).append('\n');
        }
        return logged.toString();
    }

    @Test
    public void loadsThroughTheWaterfallPastAFailingGroup() {
        load("P_Interstitial");
        // The result is one ad plus the finished marker. The log's "result=failed 12" shows a
        // group failed, and a later group supplied the single requested ad.
        assertEquals(2, results.size());
        KuaishouInterstitialAd ad = (KuaishouInterstitialAd) results.get(0);
        assertEquals(90010001L, ad.ad.posId);
        assertEquals("P_Interstitial", ad.getAdPlacement());
        assertEquals("finished", results.get(1));
        String logged = analytics();
        assertTrue(logged, logged.contains("ad_load {placement_name=P_Interstitial}"));
        assertTrue(logged, logged.contains("strategy_start") && logged.contains("strategy_ad_loaded"));
        assertTrue(logged, logged.contains("result=failed 12"));

        ad.setListener(closed -> results.add("closed"));
        ad.show(Robolectric.buildActivity(Activity.class).setup().get());
        // The closed callback fires only after the main looper is advanced. Six seconds of looper
        // time is enough for the shown ad to report closing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("closed", results.get(2));
    }

    @Test
    public void failsWithTheCodesOfItsRules() {
        load("P_NoId");
        // Each case yields a single code and no finished marker: P_NoId gives 15, all_no_fill
        // gives 26 and an unknown placement gives 2.
        assertEquals(List.of(15), results);

        results.clear();
        // commit writes synchronously, so the flag is in place before the next load reads the
        // debug preferences.
        application.getSharedPreferences(AcbAds.DEBUG_PREFS, Context.MODE_PRIVATE).edit().putBoolean("all_no_fill", true).commit();
        load("P_Interstitial");
        assertEquals(List.of(26), results);

        results.clear();
        load("P_Unknown");
        assertEquals(List.of(2), results);

        results.clear();
        // all_no_fill is cleared, and the fake flags make the load deliver a FakeAd followed by
        // the finished marker.
        application.getSharedPreferences(AcbAds.DEBUG_PREFS, Context.MODE_PRIVATE).edit().putBoolean("all_no_fill", false)
                .putBoolean("all_fake", true).putBoolean("fake_when_no_fill", true).commit();
        load("P_Interstitial");
        assertEquals(2, results.size());
        assertTrue(results.get(0) instanceof FakeAd);
        assertEquals("finished", results.get(1));
    }

    @Test
    public void aCancelledLoadCallsNothingBack() {
        AcbInterstitialAdManager manager = AcbInterstitialAdManager.getInstance();
        manager.activatePlacements("P_Interstitial");
        PlacementLoader loader = new PlacementLoader(manager, "P_Interstitial");
        loader.loadAds(1, listener);
        // start is called after loadAds has begun. Afterwards not even the finished marker is
        // recorded, so a load ended this way never reaches the listener.
        loader.start();
        idle();
        assertTrue(results.toString(), results.isEmpty());
    }

    @Test
    public void fetchAfterPreloadReturnsThePooledAd() {
        AcbRewardAdManager manager = AcbRewardAdManager.getInstance();
        manager.activatePlacements("P_Reward");
        // preload fills the pool for P_Reward. After idling, fetchAds hands back the pooled ad
        // with its position id.
        manager.preload(1, "P_Reward");
        idle();
        List<LoadedAd> ads = manager.fetchAds("P_Reward", 1);
        assertEquals(1, ads.size());
        assertEquals(90020001L, ((RewardedVideoAdWrapper) ads.get(0)).ad.posId);
        idle();
        // getController returns null for a placement that is not configured.
        assertNull(manager.getController(application, "P_Unknown"));
    }
}
