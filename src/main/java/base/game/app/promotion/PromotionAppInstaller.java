/*
 * Opens a promoted app's download link in whatever app handles it.
 */
package base.game.app.promotion;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Gets a promoted app: its APK's link opens where it can be downloaded and installed.
 */
public class PromotionAppInstaller {

    public static void install(Activity activity, String packageName, String url) {
        if (activity == null) {
            return;
        }
        try {
            // When no app can handle the link, the call does nothing and tells the caller nothing.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
