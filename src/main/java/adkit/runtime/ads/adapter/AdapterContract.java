/*
 * Declares the two callbacks an adapter offers to code outside it. ResultListener lets a shared
 * loader fetch the vendor config and hand back a load's outcome. BidHandler prices a bid.
 */
package adkit.runtime.ads.adapter;

import java.util.List;

import adkit.runtime.ads.common.util.AdLoadError;
import app.ads.core.ad.LoadedAd;
import net.vallara.ads.base.AcbVendorConfig;

/**
 * What the shared vendor loaders and the bidding talk to an adapter through.
 */
public class AdapterContract {

    /** Receives a shared load's result; BidInfo's own members answer it. */
    public interface ResultListener {
        AcbVendorConfig getVendorConfig();

        void notifyLoadSucceeded(List<LoadedAd> ads);

        void notifyLoadFailed(AdLoadError error);
    }

    /** Prices an adapter's bid. */
    public interface BidHandler {
        double getPrice();
    }
}
