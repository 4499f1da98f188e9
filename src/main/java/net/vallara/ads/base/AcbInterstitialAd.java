package net.vallara.ads.base;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import app.ads.core.ad.LoadedAd;

/**
 * A loaded interstitial: show(activity) shows it quietly, a(activity), while the ringer is not
 * on, else as usual, b(activity); the listener hears when the user closes it.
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
        if (audio != null && audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            a(activity);
        } else {
            b(activity);
        }
    }

    public abstract void a(Activity activity);

    public abstract void b(Activity activity);

    /** Refreshing a loaded interstitial: it shows the ad it has, so there is nothing to reload. */
    public void q() {
    }

    /** The user closed the ad. */
    public void r() {
        if (listener != null) {
            listener.onAdClosed(this);
        }
    }
}
