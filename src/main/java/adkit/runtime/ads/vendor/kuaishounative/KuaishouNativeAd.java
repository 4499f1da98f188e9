/*
 * Exposes a KsNativeAd through AcbNativeAd's text fields. The title is the app name, the subtitle
 * is the ad description, and the icon is the app icon URL, each read from the SDK object on every
 * call.
 */
package adkit.runtime.ads.vendor.kuaishounative;

import android.content.Context;

import com.kwad.sdk.api.KsNativeAd;

import net.vallara.ads.base.AcbNativeAd;
import net.vallara.ads.base.AcbVendorConfig;

/**
 * A Kuaishou native ad.
 */
public class KuaishouNativeAd extends AcbNativeAd {

    public final KsNativeAd ad;
    public final Context context;

    public KuaishouNativeAd(AcbVendorConfig config, KsNativeAd ad, Context context) {
        super(config);
        this.ad = ad;
        this.context = context;
    }

    @Override
    public String getTitle() {
        return ad.getAppName();
    }

    @Override
    public String getSubtitle() {
        return ad.getAdDescription();
    }

    @Override
    public String getIconUrl() {
        return ad.getAppIconUrl();
    }
}
