/*
 * A RelativeLayout that keeps the vendor config of the ad it frames. vendorConfig must not be
 * null, because the constructor reads its adapter name for the content description.
 */
package net.vallara.ads.expressad;

import android.content.Context;
import android.widget.RelativeLayout;

import net.vallara.ads.base.AcbVendorConfig;

/**
 * The frame of one express ad in an AcbExpressAdView, named for its vendor.
 */
public class SingleExpressAdView extends RelativeLayout {

    public final AcbVendorConfig vendorConfig;

    public SingleExpressAdView(Context context, AcbVendorConfig vendorConfig) {
        super(context);
        this.vendorConfig = vendorConfig;
        setContentDescription("Ad: " + vendorConfig.getAdapterName());
    }
}
