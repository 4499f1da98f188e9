/*
 * Decides whether a vendor may load by checking only that a network is available; the context and
 * the config are not read.
 */
package adkit.runtime.ads.adapter;

import android.content.Context;

import net.vallara.ads.base.AdapterConfig;
import net.vallara.ads.loadcontroller.AcbAdUtils;

/**
 * Whether a vendor may load now: only with a network.
 */
public class LoadPolicy {

    public static boolean canLoad(Context context, AdapterConfig config) {
        return AcbAdUtils.isNetworkAvailable();
    }
}
