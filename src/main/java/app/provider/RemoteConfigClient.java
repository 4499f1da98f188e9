/*
 * Wraps ContentResolver.call with the application context. Any exception, such as a provider that
 * is missing or that throws, becomes a null result, so callers must treat null as a failure.
 */
package app.provider;

import android.net.Uri;
import android.os.Bundle;

import com.tormerio.app.framework.HSApplication;

/**
 * Calls a method of one of the app's content providers (the config's, the autopilot SDK's); any
 * failure to reach it gives null.
 */
public class RemoteConfigClient {

    public static Bundle call(Uri uri, String method, String arg, Bundle extras) {
        try {
            return HSApplication.getContext().getContentResolver().call(uri, method, arg, extras);
        } catch (Exception e) {
            return null;
        }
    }
}
