/*
 * Sends one "vendor_result" analytics event per vendor load, each tagged with the strategy's ad
 * index. A null list sends nothing.
 */
package sdk.ads.engine.common.util;

import java.util.ArrayList;
import java.util.Map;

import app.ads.core.ad.monitor.Analytics;
import net.vallara.ads.loadcontroller.AcbAdPlacementConfig;

/**
 * Reports what each vendor load of a finished strategy came to.
 */
public class AdResultReporter {

    public static void report(AcbAdPlacementConfig config, String requestId, ArrayList<AdInstance> instances, int adIndex) {
        if (instances == null) {
            return;
        }
        for (AdInstance instance : instances) {
            Map<String, String> params = Analytics.getVendorParams(instance.vendorConfig);
            // An error with code 4 gives "failed 4"; a null error gives "loaded".
            params.put("result", instance.error == null ? "loaded" : "failed " + instance.error.getCode());
            params.put("ad_index", String.valueOf(adIndex));
            // The count is raised to at least 1, so a failed load with 0 ads still counts once.
            Analytics.track("vendor_result", params, Math.max(instance.loadedCount, 1));
        }
    }
}
