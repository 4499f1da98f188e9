/*
 * Fades the incoming view from transparent to opaque over DURATION ms. The outgoing view stays
 * still beneath it and is removed only at the end, and then the callback runs.
 */
package sdk.ads.core.expressad.animation;

import android.view.View;

import net.vallara.ads.expressad.AcbExpressAdView;

/**
 * Cross-fades: the new view fades in over the old one, which then goes.
 */
public class SwitchStyle1Animator implements SwitchAnimator {

    public static final long DURATION = 300;

    @Override
    public void startSwitchAnimation(final AcbExpressAdView parentView, final View hideView, View showView, final Runnable animEndCallback) {
        // Alpha is reset to 0 before animating, so a view that was left opaque also starts
        // invisible.
        showView.setAlpha(0f);
        showView.animate().alpha(1f).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (hideView != null) {
                    parentView.removeView(hideView);
                }
                // Runs after the old view has been removed from the parent.
                animEndCallback.run();
            }
        });
    }
}
