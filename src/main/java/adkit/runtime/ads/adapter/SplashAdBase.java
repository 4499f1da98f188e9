/*
 * Subclasses implement onLoad to start the vendor's splash in the container and translate the
 * vendor's callbacks into the notify methods, which forward them to the listener. Loaded is
 * reported at most once: matched, load-finished and displayed all pass through reportLoaded, so
 * whichever comes first reports it. A display with no earlier load callback still reports loaded
 * before displayed. Failure, click and dismissal are forwarded every time they are called.
 */
package adkit.runtime.ads.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import adkit.runtime.ads.common.util.AdLoadError;
import net.vallara.ads.base.AcbVendorConfig;

/**
 * The base of the vendor splash ads: load(activity, container) runs the vendor's splash, which
 * reports to the listener that it loaded, was displayed, clicked, dismissed, or failed.
 */
public abstract class SplashAdBase {

    public interface SplashListener {
        void onAdLoaded(SplashAdBase splash);

        void onAdDisplayed(SplashAdBase splash);

        void onAdClicked(SplashAdBase splash);

        void onAdDismissed(SplashAdBase splash);

        void onAdFailed(SplashAdBase splash, AdLoadError error);
    }

    public final AcbVendorConfig config;
    public SplashListener listener;
    /**
     * Guards reportLoaded and is never reset, so one instance reports loaded once.
     */
    private boolean loaded;

    public SplashAdBase(AcbVendorConfig config) {
        this.config = config;
    }

    public AcbVendorConfig getVendorConfig() {
        return config;
    }

    public void setListener(SplashListener listener) {
        this.listener = listener;
    }

    public void load(Activity activity, ViewGroup container) {
        onLoad(activity, container);
    }

    public abstract void onLoad(Activity activity, ViewGroup container);

    /**
     * Not guarded by loaded, so a failure can follow a loaded report.
     */
    public void notifyFailed(AdLoadError error) {
        if (listener != null) {
            listener.onAdFailed(this, error);
        }
    }

    /** The vendor matched an ad. */
    public void notifyAdMatched() {
        reportLoaded();
    }

    /** The vendor's ad is in place. */
    public void notifyAdLoadFinished() {
        reportLoaded();
    }

    private void reportLoaded() {
        if (!loaded) {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        }
    }

    /**
     * Displayed, clicked and dismissed pass the listener the splash argument, which need not be
     * this object, while loaded and failed always pass this.
     */
    public void notifyAdDisplayed(SplashAdBase splash) {
        reportLoaded();
        if (listener != null) {
            listener.onAdDisplayed(splash);
        }
    }

    public void notifyAdClicked(SplashAdBase splash) {
        if (listener != null) {
            listener.onAdClicked(splash);
        }
    }

    public void notifyAdDissmissed(SplashAdBase splash) {
        if (listener != null) {
            listener.onAdDismissed(splash);
        }
    }
}
