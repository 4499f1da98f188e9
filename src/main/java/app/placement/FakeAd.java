/*
 * A LoadedAd built on a vendor config naming the vendor "Fake" for the given placement, so it
 * needs no network load to exist.
 */
package app.placement;

import app.ads.core.ad.LoadedAd;
import net.vallara.ads.base.AcbVendorConfig;

/**
 * The ad made in place of a real one when the "all_fake" or "fake_when_no_fill" switch is on.
 */
public class FakeAd extends LoadedAd {

    public FakeAd(String placementName) {
        super(AcbVendorConfig.createVendorConfig("Fake", placementName, 0, null, "fake"));
    }
}
