/*
 * Immutable result of one vendor load, passed to AdResultReporter, which treats a null error as a
 * successful load.
 */
package sdk.ads.engine.common.util;

import adkit.runtime.ads.common.util.AdLoadError;
import net.vallara.ads.base.AcbVendorConfig;

/**
 * What one vendor load came to: the vendor, how many ads it loaded, or its error.
 */
public class AdInstance {

    public final AcbVendorConfig vendorConfig;
    public final int loadedCount;
    public final AdLoadError error;

    public AdInstance(AcbVendorConfig vendorConfig, int loadedCount, AdLoadError error) {
        this.vendorConfig = vendorConfig;
        this.loadedCount = loadedCount;
        this.error = error;
    }
}
