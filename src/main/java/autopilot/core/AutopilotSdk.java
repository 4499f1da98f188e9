/*
 * Process-wide entry point: one holder instance is set up once from an InitConfig and then hands
 * out config, event logger and preference objects built on the stored application context. Setup
 * stores the context, prepares the config loader, debug flag and local store, and sends
 * CALL_INITIALIZE to the provider URI. It then wires an activity tracker to lifecycle callbacks
 * and, in the main process with the feature flag on, sends the publisher data the same way. The
 * getters use context, and getConfig also uses dataStore, so they must run after initialize.
 */
package autopilot.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import autopilot.core.data.ConfigLoader;
import autopilot.core.data.EventLogger;
import autopilot.core.data.LocalPreferences;
import autopilot.core.data.LocalStore;
import autopilot.core.data.RemoteConfig;
import autopilot.core.tracking.ActivityCallbacks;
import autopilot.core.tracking.ForegroundWatcher;
import autopilot.core.tracking.TrackerFactory;
import autopilot.core.util.DebugConfig;
import autopilot.core.util.FeatureFlags;
import autopilot.core.util.SafeLog;
import autopilot.core.util.SystemUtils;
import app.provider.RemoteConfigClient;

import net.vallara.autopilot.AutopilotAppEventLogger;
import net.vallara.autopilot.core.AutopilotProvider;

public class AutopilotSdk {

    public Context context;
    public LocalStore dataStore;

    /**
     * A new RemoteConfig is built on each call, and none is cached here.
     */
    public AutopilotConfig getConfig(@NonNull String configName) {
        return new RemoteConfig(this.context, configName, this.dataStore);
    }

    public AutopilotAppEventLogger getEventLogger() {
        return new EventLogger(this.context);
    }

    public AutopilotStore getPreferences() {
        return new LocalPreferences(context);
    }

    /**
     * Sets an ActivityCallbacks for the application as the tracker's listener, replacing any
     * listener the tracker had.
     */
    public final void attachTracker(Application application, ActivityTracker tracker) {
        tracker.setListener(new ActivityCallbacks(application));
    }

    public void initialize(@NonNull InitConfig config) {
        Application application = config.getApplication();
        // A repeated initialize stops here, so the tracker and publisher data are set up only
        // once.
        if (!this.initOnce(application)) {
            return;
        }
        ActivityTracker tracker;
        if (config.getTracker() != null) {
            tracker = config.getTracker();
        } else {
            // Without a tracker from the caller, a ForegroundWatcher built from the tags (empty
            // when none) is registered before the default tracker is made.
            application.registerActivityLifecycleCallbacks(new ForegroundWatcher(config.getTags()));
            tracker = TrackerFactory.create(application);
        }
        this.attachTracker(application, tracker);
        if (SystemUtils.isMainProcess(application) && FeatureFlags.isEnabled()) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("EXTRA_KEY_PUBLISHER_DATA", config.getPublisherData());
            RemoteConfigClient.call(AutopilotProvider.getUri(this.context), "CALL_SET_PUBLISHER_DATA", null, bundle);
        }
    }

    // Only the first call initializes; later calls return false
    public final boolean initOnce(Context context) {
        SafeLog.log("SafeBox Log AutopilotSDK initialize default session :" + System.currentTimeMillis());
        if (this.context != null) {
            SafeLog.log("AutoPilot has inited.");
            return false;
        }
        this.context = context.getApplicationContext();
        ConfigLoader.init(this.context);
        if (SystemUtils.isDebug(this.context)) {
            DebugConfig.setEnabled(true);
        }
        this.dataStore = new LocalStore(this.context);
        RemoteConfigClient.call(AutopilotProvider.getUri(this.context), "CALL_INITIALIZE", null, null);
        return true;
    }

    public static AutopilotSdk getInstance() {
        return SdkHolder.getInstance();
    }

    /**
     * The instance is created when this holder class is first loaded. It keeps a Context, but
     * initOnce stores only the application context, which lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    public static class SdkHolder {
        public static final AutopilotSdk instance = new AutopilotSdk();

        public static AutopilotSdk getInstance() {
            return SdkHolder.instance;
        }
    }
}
