package autopilot.core.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Calls a method of a content provider; any failure to reach it gives null.
 */
public class ProviderCaller {

    public static Bundle call(Context context, Uri uri, String method, String arg, Bundle extras) {
        try {
            return context.getContentResolver().call(uri, method, arg, extras);
        } catch (Exception e) {
            SafeLog.log("provider call " + method + " failed: " + e);
            return null;
        }
    }
}
