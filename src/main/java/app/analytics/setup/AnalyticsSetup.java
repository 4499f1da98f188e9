/*
 * Forwards an Android context to AcbPublisherMgr.initialize through one static entry point.
 */
package app.analytics.setup;

import android.content.Context;

import net.vallara.common.analytics.publisher.AcbPublisherMgr;

public class AnalyticsSetup {

    public static void initialize(Context context) {
        AcbPublisherMgr.initialize(context);
    }
}
