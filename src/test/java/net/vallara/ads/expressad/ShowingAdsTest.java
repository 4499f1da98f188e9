/*
 * Drives ad display under Robolectric with native graphics: an AcbExpressAdView placed in an
 * activity, and interstitials shown through AcbInterstitialAdManager that open their own activity.
 * AcbAds is initialized for the test application before each test. find searches a view tree for a
 * TextView by its text, and screenshot renders an activity's decor view to a PNG. open chains
 * activation, preload, fetch, show and the launch of the started activity. Loading work is posted
 * to the main looper, so each step is followed by idle() and, where delayed work is involved,
 * idleFor.
 */
package net.vallara.ads.expressad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestHttpServer.idle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.expressad.ExpressInterstitialAd;
import app.nativead.NativeInterstitialAd;
import app.ads.core.ad.ExpressAd;
import net.vallara.AcbAds;
import net.vallara.ads.R;
import net.vallara.ads.base.AcbInterstitialAd;
import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.interstitialad.AcbInterstitialAdManager;
import net.vallara.ads.interstitialad.ExpressInterstitial.AcbExpressInterstitialActivity;
import net.vallara.ads.interstitialad.NativeInterstitial.AcbNativeInterstitialActivity;
import sdk.core.ads.express.AdLoaderManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowingAdsTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AcbAds.getInstance().initialize(application);
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * text, or null if there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out. A zero width or height makes
        // Bitmap.createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect. A later screenshot with the
            // same name overwrites the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void expressAdViewShowsTheLoadedAdInPlaceOfItsDefaultView() throws Exception {
        // The placement is activated before the view that uses it is created.
        AdLoaderManager.getInstance().activatePlacements("P_Express");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AcbExpressAdView view = new AcbExpressAdView(activity, "P_Express");
        TextView defaultView = new TextView(activity);
        defaultView.setText("default");
        view.setDefaultView(defaultView);
        activity.setContentView(view);
        idle();
        // idle() runs posted work without moving the clock. idleFor then advances it one second so
        // delayed loading steps run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(find(view, "Toutiao banner"));
        assertNull(find(view, "default"));
        screenshot(activity, "express_ad_view");

        // The preemption threshold lies between 3.9 and 4, with 4 itself allowed to preempt.
        assertTrue(view.canPreemptWithCpm(4f));
        assertFalse(view.canPreemptWithCpm(3.9f));

        ExpressAd first = view.showingAd.ad;
        view.showingAd.markForceShown();
        // The ad is marked force-shown before an automatic switch. Afterwards the view must be
        // showing a different ExpressAd object.
        view.switchAd(AcbExpressAdView.AdLoadTrigger.Auto, AcbExpressAdView.BehaviorAfterAdLoaded.AutoSwitch);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotSame(first, view.showingAd.ad);

        view.destroy();
        // destroy() must leave the view with no children.
        assertEquals(0, view.getChildCount());
    }

    private <T extends Activity> ActivityController<T> open(String placement, Class<T> type, List<String> closed) {
        AcbInterstitialAdManager manager = AcbInterstitialAdManager.getInstance();
        manager.activatePlacements(placement);
        // Preloading one ad and idling lets the load finish. If nothing loads, fetchAds returns no
        // ad and ads.get(0) throws.
        manager.preload(1, placement);
        idle();
        List<AcbInterstitialAd> ads = manager.fetchAds(placement, 1);
        AcbInterstitialAd ad = ads.get(0);
        // The listener records the placement when the ad reports its close, so one list can
        // collect closes from several pages in order.
        ad.setListener(closedAd -> closed.add(placement));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ad.show(host);
        // Robolectric does not launch started activities. The Intent is taken from the application
        // and used to build the page, so the page receives what show() put into it.
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        ActivityController<T> page = Robolectric.buildActivity(type, started).setup();
        idle();
        return page;
    }

    @Test
    public void interstitialsOpenTheirPageAndReportTheClose() throws Exception {
        List<String> closed = new ArrayList<>();
        ActivityController<AcbExpressInterstitialActivity> expressPage = open("P_Interstitial_Express", AcbExpressInterstitialActivity.class, closed);
        AcbExpressInterstitialActivity express = expressPage.get();
        assertTrue(express.ad instanceof ExpressInterstitialAd);
        assertNotNull(find(express.findViewById(R.id.content_view), "Toutiao interstitial"));
        screenshot(express, "express_interstitial");
        // Clicking close must finish the page. The close callback is checked only after destroy(),
        // so either step may report it.
        express.findViewById(R.id.close_btn).performClick();
        assertTrue(express.isFinishing());
        expressPage.destroy();
        assertEquals(List.of("P_Interstitial_Express"), closed);

        ActivityController<AcbNativeInterstitialActivity> nativePage = open("P_Interstitial_Native", AcbNativeInterstitialActivity.class, closed);
        AcbNativeInterstitialActivity page = nativePage.get();
        NativeInterstitialAd ad = page.ad;
        // These are the texts the loaded test ad carries. custom_title must repeat the ad's own
        // title.
        assertEquals("Kuaishou ad 90010003", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(ad.getTitle(), ((TextView) page.findViewById(R.id.custom_title)).getText().toString());
        assertEquals("A placeholder ad from the Kuaishou stand-in", ((TextView) page.findViewById(R.id.subtitle)).getText().toString());
        assertTrue(page.findViewById(R.id.icon) instanceof AcbNativeAdIconView);
        screenshot(page, "native_interstitial");
        page.findViewById(R.id.close_btn).performClick();
        assertTrue(page.isFinishing());
        nativePage.destroy();
        // Both closes are recorded, in the order the pages were shown.
        assertEquals(List.of("P_Interstitial_Express", "P_Interstitial_Native"), closed);
    }
}
