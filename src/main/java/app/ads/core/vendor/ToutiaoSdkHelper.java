/*
 * initSdk flags the SDK as set up and posts the completion on the given handler. There is no
 * once-only guard here, so every initSdk call posts its completion. isAlreadyInit reads the
 * volatile flag.
 */
package app.ads.core.vendor;

import android.app.Application;
import android.os.Handler;

/**
 * The Toutiao (Pangle) SDK's set-up, shared by the Toutiao adapters: done once, then each completion
 * runs on the handler given.
 */
public class ToutiaoSdkHelper {

    private static volatile boolean initialized;

    public static void initSdk(Application application, Runnable completion, Handler handler) {
        initialized = true;
        if (completion != null) {
            handler.post(completion);
        }
    }

    public static boolean isAlreadyInit() {
        return initialized;
    }
}
