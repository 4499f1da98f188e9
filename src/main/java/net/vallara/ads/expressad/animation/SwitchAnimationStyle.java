/*
 * Maps a loose configuration value onto one of two switch-animation styles, each holding one
 * animator that does the work when startSwitchAdAnimation is called. A value of null, an unknown
 * name, an unparseable string, an out-of-range index or another type falls back to SwitchStyle1.
 */
package net.vallara.ads.expressad.animation;

import android.view.View;

import sdk.ads.core.expressad.animation.SwitchAnimator;
import sdk.ads.core.expressad.animation.SwitchStyle1Animator;
import sdk.ads.core.expressad.animation.SwitchStyle2Animator;

import net.vallara.ads.expressad.AcbExpressAdView;

public enum SwitchAnimationStyle {
    /**
     * Each constant builds its animator once, when the enum is initialized, so every caller using
     * a style shares that one instance.
     */
    SwitchStyle1(new SwitchStyle1Animator()),
    SwitchStyle2(new SwitchStyle2Animator());

    /**
     * Indexes follow declaration order, so index 0 is SwitchStyle1 and index 1 is SwitchStyle2.
     */
    public static SwitchAnimationStyle[] styles = values();
    public SwitchAnimator animator;

    public static final SwitchAnimationStyle DEFAULT_STYLE = SwitchStyle1;


    SwitchAnimationStyle(SwitchAnimator vendorAnimator) {
        this.animator = vendorAnimator;
    }

    public static SwitchAnimationStyle from(Object o) {
        if (o == null) {
            return DEFAULT_STYLE;
        }

        if (o instanceof String) {
            String sname = (String) o;
            // The name is tried before the number. For example, "switchstyle2" and "1" both give
            // SwitchStyle2, while "7" parses but fails the array lookup and falls back to the
            // default.
            for (SwitchAnimationStyle style : values()) {
                if (sname.equalsIgnoreCase(style.name())) {
                    return style;
                }
            }
            try {
                return get(Integer.parseInt(sname));
            } catch (Exception e) {
                return DEFAULT_STYLE;
            }
        } else if (o instanceof Integer) {
            Integer iValue = (Integer) o;
            try {
                return get(iValue);
            } catch (Exception e) {
                return DEFAULT_STYLE;
            }
        } else {
            return DEFAULT_STYLE;
        }
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for a negative index or one of 2 or more; from catches
     * this, but direct callers do not.
     */
    public static SwitchAnimationStyle get(int value) {
        return styles[value];
    }

    public void startSwitchAdAnimation(final AcbExpressAdView parentView, final View hideView, final View showView, final Runnable animEndCallback) {
        animator.startSwitchAnimation(parentView, hideView, showView, animEndCallback);
    }
}
