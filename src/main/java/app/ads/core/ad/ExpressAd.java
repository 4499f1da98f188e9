/*
 * The base for ads that build their own view. Subclasses implement createView and call
 * notifyDisplayed once the view is shown, which forwards to the listener if one is set.
 * showQuietAd is the interstitial path: createView with the activity as context and the scene
 * "interstitial".
 */
package app.ads.core.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import net.vallara.ads.base.AcbVendorConfig;

/**
 * A loaded ad that renders its own view; the listener hears when it is displayed.
 */
public abstract class ExpressAd extends LoadedAd {

    public interface Listener {
        void onDisplayed(ExpressAd ad);
    }

    public Listener listener;

    public ExpressAd(AcbVendorConfig config) {
        super(config);
    }

    /** The ad's view for the scene, or null when it has none. */
    public abstract View createView(Context context, String sceneName);

    /** The ad's view for an interstitial page. */
    public View showQuietAd(Activity activity) {
        return createView(activity, "interstitial");
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * With no listener, the report is dropped and is not replayed when a listener is set later.
     */
    public void notifyDisplayed() {
        if (listener != null) {
            listener.onDisplayed(this);
        }
    }
}
