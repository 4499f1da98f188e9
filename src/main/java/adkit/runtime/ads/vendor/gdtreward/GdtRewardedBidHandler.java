/*
 * Prices a GDT rewarded bid as the config's real-time bid when it is zero or more, else the cpm;
 * for example, a bid of -1 with a cpm of 3.5 gives 3.5.
 */
package adkit.runtime.ads.vendor.gdtreward;

import adkit.runtime.ads.adapter.AdapterContract;
import net.vallara.ads.base.AcbVendorConfig;

/**
 * Prices a GDT rewarded video's bid: the real-time bid when there is one, else the cpm.
 */
public class GdtRewardedBidHandler implements AdapterContract.BidHandler {

    private final AcbVendorConfig config;

    public GdtRewardedBidHandler(AcbVendorConfig config) {
        this.config = config;
    }

    @Override
    public double getPrice() {
        float bid = config.getRealtimeBiddingPrice();
        return bid >= 0 ? bid : config.getCpm();
    }
}
