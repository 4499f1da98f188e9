/*
 * Subclasses supply showQuiet and showNormal. show chooses between them from the device's ringer
 * mode, and notifyClosed relays the close to the single listener that has been set.
 */
package net.vallara.ads.base;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import app.ads.core.ad.LoadedAd;

/**
 * A loaded interstitial: show(activity) shows it quietly (showQuiet) while the ringer is not
 * on, else as usual (showNormal); the listener hears when the user closes it.
 */
public abstract class AcbInterstitialAd extends LoadedAd {

    public interface Listener {
        void onAdClosed(AcbInterstitialAd ad);
    }

    public Listener listener;

    public AcbInterstitialAd(AcbVendorConfig config) {
        super(config);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Silent and vibrate both count as not normal and pick showQuiet; if the audio service is
        // missing, the ad shows normally.
        if (audio != null && audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            showQuiet(activity);
        } else {
            showNormal(activity);
        }
    }

    public abstract void showQuiet(Activity activity);

    public abstract void showNormal(Activity activity);

    /** Refreshing a loaded interstitial: it shows the ad it has, so there is nothing to reload. */
    public void refresh() {
    }

    /** The user closed the ad. */
    public void notifyClosed() {
        // With no listener set, the close is dropped; setting a new listener replaces the old one.
        if (listener != null) {
            listener.onAdClosed(this);
        }
    }
}
