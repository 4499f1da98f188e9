/*
 * The adapter is resolved in the constructor through BidInfo.create, and execute reports straight
 * away: success if an adapter was made, otherwise failure with code 0. getBidInfo hands that
 * adapter on for loading.
 */
package sdk.ads.engine.mediation.dispatch;

import android.content.Context;

import adkit.runtime.ads.adapter.AdErrorFactory;
import adkit.runtime.ads.adapter.BidInfo;
import net.vallara.ads.base.AcbVendorConfig;
import sdk.ads.engine.common.task.AdLoadTask;

/**
 * The bid of a vendor whose flash (bidding) is on: it makes the vendor's adapter, whose price is
 * the vendor's real-time bid or else its cpm; the strategy then loads it as a NetworkAdTask.
 */
public class BidderAdTask extends AdLoadTask {

    public final AcbVendorConfig vendorConfig;
    public final BidInfo bidInfo;

    public BidderAdTask(Context context, AcbVendorConfig vendorConfig, String requestId, int adIndex) {
        this.vendorConfig = vendorConfig;
        this.bidInfo = BidInfo.create(context, vendorConfig);
    }

    @Override
    public void execute() {
        if (listener != null) {
            if (bidInfo != null) {
                listener.onTaskSucceeded(this);
            } else {
                listener.onTaskFailed(this, AdErrorFactory.create(0, "No adapter for " + vendorConfig.getAdapterName()));
            }
        }
        // The task finishes synchronously, so within a dispatcher the next waiting task starts
        // before execute returns.
        finish();
    }

    @Override
    public void timeout() {
        // Nothing is pending, so a timeout only finishes the task.
        finish();
    }

    public BidInfo getBidInfo() {
        return bidInfo;
    }

    public AcbVendorConfig getVendorConfig() {
        return vendorConfig;
    }
}
