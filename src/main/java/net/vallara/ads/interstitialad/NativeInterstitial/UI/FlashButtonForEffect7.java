/*
 * Adds a no-argument startFlash that passes -1 and 1000, which gives an endless flash with 500 ms
 * fades each way.
 */
package net.vallara.ads.interstitialad.NativeInterstitial.UI;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The flashing action button of effect 7: it flashes for ever, once a second.
 */
public class FlashButtonForEffect7 extends FlashButton {

    public FlashButtonForEffect7(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startFlash() {
        startFlash(-1, 1000);
    }
}
