/*
 * A TextView that fades to 0.4 alpha and back once per flash, each half taking interval / 2
 * milliseconds. Each flash starts the next one from the end action of its fade back. With count 3
 * and interval 1000 it fades three times, 500 ms down and 500 ms up, then clears flashing.
 */
package net.vallara.ads.interstitialad.NativeInterstitial.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An action button that flashes to draw the eye: count flashes (or for ever when count < 0),
 * interval milliseconds apart.
 */
public class FlashButton extends TextView {

    private int remaining;
    private long interval;
    private boolean flashing;

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startFlash(int count, long intervalMillis) {
        // A call made while a flash is still running is ignored, even with a different count or
        // interval.
        if (flashing) {
            return;
        }
        flashing = true;
        remaining = count;
        interval = intervalMillis;
        flash();
    }

    private void flash() {
        // A negative count is only decremented and never reaches zero, so the chain does not end
        // by itself.
        if (remaining == 0) {
            flashing = false;
            return;
        }
        remaining--;
        animate().alpha(0.4f).setDuration(interval / 2).withEndAction(new Runnable() {
            @Override
            public void run() {
                animate().alpha(1f).setDuration(interval / 2).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        flash();
                    }
                });
            }
        });
    }
}
