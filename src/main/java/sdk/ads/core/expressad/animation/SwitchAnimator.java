/*
 * Common contract for the switch animations of an express ad view. Both implementations accept a
 * null hideView and run the callback once the animation ends.
 */
package sdk.ads.core.expressad.animation;

import android.view.View;

import net.vallara.ads.expressad.AcbExpressAdView;

/**
 * Animates an express ad view from the view it shows to the next one; the hidden view is then
 * removed and the callback runs.
 */
public interface SwitchAnimator {
    void startSwitchAnimation(AcbExpressAdView parentView, View hideView, View showView, Runnable animEndCallback);
}
