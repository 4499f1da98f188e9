/*
 * Loads ads through a BidInfo: either one passed in from a bid, or one created from the vendor
 * config on execute. Results go to the listener, and loadedAds holds the ads of a success. cpm
 * starts from the vendor config, or from the bid's price for a bid, and setCpm can overwrite it.
 */
package sdk.ads.engine.mediation.dispatch;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import adkit.runtime.ads.adapter.AdErrorFactory;
import adkit.runtime.ads.adapter.BidInfo;
import adkit.runtime.ads.common.util.AdLoadError;
import app.ads.core.ad.LoadedAd;
import net.vallara.ads.base.AcbVendorConfig;
import sdk.ads.engine.common.task.AdLoadTask;

/**
 * Loads one vendor config through its adapter (made from the config, or the adapter of a bid).
 */
public class NetworkAdTask extends AdLoadTask {

    public final Context context;
    public final AcbVendorConfig vendorConfig;
    public BidInfo bidInfo;
    public float cpm;
    public List<LoadedAd> loadedAds = new ArrayList<>();

    public NetworkAdTask(Context context, AcbVendorConfig vendorConfig, String requestId, int adIndex) {
        this.context = context;
        this.vendorConfig = vendorConfig;
        // The config cpm is the default price; the bid constructor replaces it.
        this.cpm = vendorConfig.getCpm();
    }

    public NetworkAdTask(BidInfo bidInfo) {
        // Reuses the bid's context and vendor config, with a null requestId and an index of 0.
        this(bidInfo.context, bidInfo.vendorConfig, null, 0);
        this.bidInfo = bidInfo;
        this.cpm = (float) bidInfo.getPrice();
    }

    @Override
    public void execute() {
        // The adapter is created only on execute, so a task that never executes makes none.
        if (bidInfo == null) {
            bidInfo = BidInfo.create(context, vendorConfig);
        }
        if (bidInfo == null) {
            fail(AdErrorFactory.create(0, "No adapter for " + vendorConfig.getAdapterName()));
            return;
        }
        bidInfo.load(new BidInfo.LoadListener() {
            @Override
            public void onLoaded(BidInfo adapter, List<LoadedAd> ads) {
                // The empty starting list is replaced by the adapter's ads before the listener is
                // told, so onTaskSucceeded can read getLoadedAds.
                loadedAds = ads;
                if (listener != null) {
                    listener.onTaskSucceeded(NetworkAdTask.this);
                }
            }

            @Override
            public void onFailed(BidInfo adapter, AdLoadError error) {
                fail(error);
            }
        });
    }

    /**
     * With a listener, a failure is only reported and the task does not finish itself here. With
     * no listener, as after cancel has cleared it, the task finishes so a dispatcher is not left
     * waiting.
     */
    private void fail(AdLoadError error) {
        if (listener != null) {
            listener.onTaskFailed(this, error);
        } else {
            finish();
        }
    }

    @Override
    public void cancel() {
        // The adapter is released before the base cancel clears the listener and finishes.
        if (bidInfo != null) {
            bidInfo.release();
        }
        super.cancel();
    }

    @Override
    public void timeout() {
        if (bidInfo != null) {
            bidInfo.release();
        }
        // Reports an error with code 4 through fail after releasing the adapter, so whether the
        // task finishes depends on the listener, as in fail.
        fail(AdErrorFactory.create(4));
    }

    public List<LoadedAd> getLoadedAds() {
        return loadedAds;
    }

    public BidInfo getBidInfo() {
        return bidInfo;
    }

    public AcbVendorConfig getVendorConfig() {
        return vendorConfig;
    }

    public float getCpm() {
        return cpm;
    }

    public void setCpm(float cpm) {
        this.cpm = cpm;
    }
}
