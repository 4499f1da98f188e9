/*
 * Loads ads through placement controllers and vendor adapters once AcbAds is initialized with the
 * application, and records every callback in one events list. The list holds loaded ads, error
 * codes and splash life-cycle strings. loadOne treats a failure with a null error as the normal
 * end of a load, so a good load ends with finished and starts with the ad. The splash test checks
 * the view each vendor places in its container, the order of its callbacks, and the codes for a
 * missing id and an unsuitable activity.
 */
package net.vallara.ads.adadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestHttpServer.idle;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adkit.runtime.ads.adapter.BidInfo;
import adkit.runtime.ads.adapter.SplashAdBase;
import adkit.runtime.ads.common.util.AdLoadError;
import adkit.runtime.ads.vendor.gdtreward.GdtRewardedVideoAd;
import app.ads.core.ad.LoadedAd;
import app.ads.core.vendor.toutiao.NativeExpressAdWrapper;
import app.placement.AbstractAdController;
import app.placement.AdManager;
import app.placement.PlacementLoader;
import app.remoteconfig.RemoteConfig;
import net.vallara.AcbAds;
import net.vallara.ads.R;
import net.vallara.ads.adadapter.GdtRewardedVideoAdapter.GdtRewardedVideoAdapter;
import net.vallara.ads.adadapter.GdtSplashAd.GdtSplashAd;
import net.vallara.ads.adadapter.KuaishouSplashAd.KuaishouSplashAd;
import net.vallara.ads.base.AcbVendorConfig;
import net.vallara.ads.interstitialad.AcbInterstitialAdManager;
import net.vallara.ads.loadcontroller.AcbAdPlacementConfig;
import net.vallara.ads.loadcontroller.AcbAdType;
import net.vallara.ads.rewardad.AcbRewardAdManager;

@RunWith(RobolectricTestRunner.class)
public class VendorAdsTest {

    /**
     * Holds mixed types, LoadedAd objects, Integer codes and Strings, so checks compare against
     * lists of the matching kinds.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        AcbAds.getInstance().initialize(RuntimeEnvironment.getApplication());
    }

    private LoadedAd loadOne(AdManager manager, String placement) {
        manager.activatePlacements(placement);
        new PlacementLoader(manager, placement).loadAds(1, new AbstractAdController.AdLoadListener() {
            @Override
            public void onAdsLoaded(AbstractAdController controller, List<LoadedAd> ads) {
                events.addAll(ads);
            }

            @Override
            public void onLoadFailed(AbstractAdController controller, AdLoadError error) {
                events.add(error == null ? "finished" : error.getCode());
            }
        });
        idle();
        // If the load fails outright, the first entry is a code and the cast below throws
        // ClassCastException.
        assertEquals(events.toString(), "finished", events.get(events.size() - 1));
        return (LoadedAd) events.get(0);
    }

    @Test
    public void gdtRewardedAndToutiaoExpressLoadThroughTheController() {
        GdtRewardedVideoAd reward = (GdtRewardedVideoAd) loadOne(AcbRewardAdManager.getInstance(), "P_Reward_Gdt");
        // posId and codeId come from the placement configs, so these checks show that the right
        // vendor entry reached the created ad.
        assertEquals("7020001", reward.ad.posId);

        // Cleared so that the next loadOne reads the new ad at index 0.
        events.clear();
        NativeExpressAdWrapper express = (NativeExpressAdWrapper) loadOne(AcbInterstitialAdManager.getInstance(), "P_Toutiao");
        assertEquals("Toutiao native", ((TextView) express.view).getText().toString());
        assertEquals("945001", express.ad.slot.codeId);
    }

    @Test
    public void aGdtRewardedVendorWithoutIdFailsWith15AndReleases() {
        // A single waterfall item holding one GdtRewardedVideo vendor whose id list is empty.
        Map<String, Object> noId = Map.of("waterfall", List.of(Map.of("priority", 1, "vendorIds",
                List.of(Map.of("adType", "GdtRewardedVideo", "id", List.of(), "cpmInfo", Map.of("CN", 1.0))))));
        AcbVendorConfig vendor = AcbAdPlacementConfig.create(AcbAdType.REWARDED_VIDEO.getPlcType(), "P_Reward_NoId", noId)
                .getWaterfall().getItems().get(0).getVendors().get(0);
        GdtRewardedVideoAdapter adapter = new GdtRewardedVideoAdapter(RuntimeEnvironment.getApplication(), vendor);
        adapter.load(new BidInfo.LoadListener() {
            @Override
            public void onLoaded(BidInfo adapter, List<LoadedAd> ads) {
                events.addAll(ads);
            }

            @Override
            public void onFailed(BidInfo adapter, AdLoadError error) {
                events.add(error.getCode());
            }
        });
        // The adapter reports code 15 once and nothing else, and is released after the looper has
        // run.
        idle();
        adapter.release();
        assertEquals(List.of(15), events);
    }

    /**
     * Builds the placement from its splash config in RemoteConfig and takes the first vendor of
     * the first waterfall item.
     */
    private static AcbVendorConfig splashVendor(String placement) {
        AcbAdPlacementConfig config = AcbAdPlacementConfig.create(AcbAdType.SPLASH.getPlcType(), placement,
                RemoteConfig.getMap(AcbAdType.SPLASH.getConfigPath(), placement));
        return config.getWaterfall().getItems().get(0).getVendors().get(0);
    }

    private SplashAdBase.SplashListener recorder() {
        return new SplashAdBase.SplashListener() {
            @Override
            public void onAdLoaded(SplashAdBase splash) {
                events.add("loaded");
            }

            @Override
            public void onAdDisplayed(SplashAdBase splash) {
                events.add("displayed");
            }

            @Override
            public void onAdClicked(SplashAdBase splash) {
                events.add("clicked");
            }

            @Override
            public void onAdDismissed(SplashAdBase splash) {
                events.add("dismissed");
            }

            @Override
            public void onAdFailed(SplashAdBase splash, AdLoadError error) {
                events.add("failed " + error.getCode());
            }
        };
    }

    @Test
    public void splashesShowInTheirContainerAndReportTheirLife() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        GdtSplashAd gdt = new GdtSplashAd(splashVendor("P_Splash_Gdt"));
        gdt.setListener(recorder());
        gdt.load(activity, container);
        idle();
        assertEquals("GDT splash", ((TextView) container.getChildAt(0)).getText().toString());
        // Six seconds of looper time pass with no user action, after which GdtSplashAd reports
        // dismissed on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("loaded", "displayed", "dismissed"), events);

        events.clear();
        FragmentActivity fragmentActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(fragmentActivity);
        // KuaishouSplashAd is given a FragmentActivity whose content view is the frame. It places
        // its view in a child container found by content_splash_ad_container.
        fragmentActivity.setContentView(frame);
        KuaishouSplashAd kuaishou = new KuaishouSplashAd(splashVendor("P_Splash_Ks"));
        kuaishou.setListener(recorder());
        kuaishou.load(fragmentActivity, frame);
        idle();
        TextView shown = (TextView) ((FrameLayout) frame.findViewById(R.id.content_splash_ad_container)).getChildAt(0);
        assertEquals("Kuaishou splash", shown.getText().toString());
        // A click is reported and ends the splash, so clicked is followed straight by dismissed
        // without any idling.
        shown.performClick();
        assertEquals(List.of("loaded", "displayed", "clicked", "dismissed"), events);

        events.clear();
        KuaishouSplashAd noId = new KuaishouSplashAd(splashVendor("P_Splash_NoId"));
        noId.setListener(recorder());
        noId.load(fragmentActivity, frame);
        GdtSplashAd gdtNoId = new GdtSplashAd(splashVendor("P_Splash_NoId"));
        gdtNoId.setListener(recorder());
        gdtNoId.load(activity, container);
        // Both vendors fail with 15 when their config has no id, and they do so during load
        // itself, since nothing is idled before this check.
        assertEquals(List.of("failed 15", "failed 15"), events);

        events.clear();
        KuaishouSplashAd plain = new KuaishouSplashAd(splashVendor("P_Splash_Ks"));
        plain.setListener(recorder());
        // Given a plain Activity instead of a FragmentActivity, KuaishouSplashAd fails with 12
        // once the looper runs.
        plain.load(activity, container);
        idle();
        assertEquals(List.of("failed 12"), events);
    }
}
