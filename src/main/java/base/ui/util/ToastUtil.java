/*
 * Shows short toasts on the main thread, whatever thread asks.
 */
package base.ui.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;

public class ToastUtil {

    /** Shows a short toast, from any thread. */
    public static void show(final String text) {
        // Posting to the main looper means toasts are never shown from a thread without a looper.
        // The application context means no activity is needed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(HSApplication.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
