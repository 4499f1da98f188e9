/*
 * Records the load time on a monotonic clock at construction and reads the price and lifetime from
 * the vendor config. adPlacement starts as the config's placement name and is public and mutable.
 * isExpired compares the time since loading with the config's live time, and release only sets a
 * flag.
 */
package app.ads.core.ad;

import android.os.SystemClock;

import net.vallara.ads.base.AcbVendorConfig;
import net.vallara.ads.base.AdapterConfig;

/**
 * An ad a vendor has loaded: its vendor config, price, lifetime and the placement it serves.
 */
public abstract class LoadedAd {

    public final AcbVendorConfig vendorConfig;
    /**
     * elapsedRealtime keeps counting through sleep and ignores changes to the wall clock, so
     * expiry does not move when the device time is changed.
     */
    public final long loadedAt = SystemClock.elapsedRealtime();
    public String adPlacement;
    public boolean released;

    public LoadedAd(AcbVendorConfig vendorConfig) {
        this.vendorConfig = vendorConfig;
        // A null config is accepted here, but getVendor, getCpmInfo, getEcpm and isExpired all
        // dereference it.
        this.adPlacement = vendorConfig == null ? null : vendorConfig.getPlacementName();
    }

    public AcbVendorConfig getVendorConfig() {
        return vendorConfig;
    }

    public AdapterConfig getVendor() {
        return vendorConfig.getAdapterConfig();
    }

    public float getCpmInfo() {
        return vendorConfig.getCpm();
    }

    public float getEcpm() {
        return vendorConfig.getEcpm();
    }

    /** An ad lives getLiveTime() seconds after it loaded; 0 or less means it never expires. */
    public boolean isExpired() {
        int liveTime = vendorConfig.getLiveTime();
        // For example, a live time of 1800 gives 1,800,000 ms, so an ad loaded at 10,000 ms is
        // expired at 1,810,001. The multiplication is done in long, so large live times do not
        // overflow int.
        return liveTime > 0 && SystemClock.elapsedRealtime() - loadedAt > liveTime * 1000L;
    }

    public String getAdPlacement() {
        return adPlacement;
    }

    public void release() {
        released = true;
    }
}
