package app.ads.core.vendor.toutiao;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import app.ads.core.ad.LoadedAd;
import net.vallara.ads.base.AcbVendorConfig;

/**
 * A Toutiao (Pangle) express ad, with the view it rendered when it has one.
 */
public class NativeExpressAdWrapper extends LoadedAd {

    public final TTNativeExpressAd ad;
    public final View view;

    public NativeExpressAdWrapper(AcbVendorConfig config, View view, TTNativeExpressAd ad) {
        super(config);
        this.ad = ad;
        this.view = view;
    }

    public NativeExpressAdWrapper(AcbVendorConfig config, TTNativeExpressAd ad) {
        this(config, ad.getExpressAdView(), ad);
    }
}
