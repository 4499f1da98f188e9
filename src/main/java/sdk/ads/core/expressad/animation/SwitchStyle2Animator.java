/*
 * Slides both views left by the parent's width over DURATION ms: the new view starts one width to
 * the right and ends at 0, and the old one ends one width to the left. Only the new view's end
 * action removes the old view and runs the callback.
 */
package sdk.ads.core.expressad.animation;

import android.view.View;

import net.vallara.ads.expressad.AcbExpressAdView;

/**
 * Slides: the new view comes in from the right while the old one leaves to the left.
 */
public class SwitchStyle2Animator implements SwitchAnimator {

    public static final long DURATION = 300;

    @Override
    public void startSwitchAnimation(final AcbExpressAdView parentView, final View hideView, View showView, final Runnable animEndCallback) {
        // The width is read once at the start. With a parent 720 px wide, the new view starts at
        // +720 and the old one ends at -720. A parent that has not been laid out yet has width 0,
        // so neither view moves and only the 300 ms delay remains.
        int width = parentView.getWidth();
        if (hideView != null) {
            // No end action here: both animations share one duration, and cleanup hangs on the new
            // view's animation alone.
            hideView.animate().translationX(-width).setDuration(DURATION);
        }
        showView.setTranslationX(width);
        showView.animate().translationX(0).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (hideView != null) {
                    parentView.removeView(hideView);
                }
                animEndCallback.run();
            }
        });
    }
}
