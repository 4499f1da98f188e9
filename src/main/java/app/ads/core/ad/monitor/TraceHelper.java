/*
 * namePlacement tags a step with the current elapsed time, for example "load@12345". endDebug
 * splits at the last '@' and logs the difference in milliseconds, so step names may themselves
 * contain '@'. A name without '@' makes substring(0, -1) throw.
 */
package app.ads.core.ad.monitor;

import android.os.SystemClock;

import net.vallara.ads.common.utils.AcbLog;

/**
 * Times a named step of the ads library for the debug log.
 */
public class TraceHelper {

    public static String namePlacement(String step) {
        return step + "@" + SystemClock.elapsedRealtime();
    }

    public static void endDebug(String name) {
        int at = name.lastIndexOf('@');
        AcbLog.debug("Trace", name.substring(0, at) + " took " + (SystemClock.elapsedRealtime() - Long.parseLong(name.substring(at + 1))) + " ms");
    }
}
