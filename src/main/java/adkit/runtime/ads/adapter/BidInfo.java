/*
 * Adapters are made reflectively by create from the config's adType, and each is then driven
 * through load. load stores the listener, applies defaults and calls onLoad at once when the SDK
 * is ready; otherwise it calls the subclass's static initializeSDK with a runnable that retries
 * onLoad or fails. The subclass's onLoad ends in notifyLoadSucceeded or notifyLoadFailed, and the
 * finished flag lets only the first of these reach the listener. release sets the same flag, so
 * later reports are dropped. After the flag is set, getAdInstance sums up the outcome, and
 * getPrice gives the bid at any time.
 */
package adkit.runtime.ads.adapter;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adkit.runtime.ads.common.util.AdLoadError;
import app.ads.core.ad.LoadedAd;
import app.ads.core.ad.monitor.Analytics;
import net.vallara.ads.base.AcbVendorConfig;
import sdk.ads.engine.common.util.AdInstance;

/**
 * The base of the vendor adapters: one load of one vendor config, reported once to its listener.
 * It is also the bid a vendor makes: its price and, once done, what the load came to.
 */
public abstract class BidInfo {

    public interface LoadListener {
        void onLoaded(BidInfo adapter, List<LoadedAd> ads);

        void onFailed(BidInfo adapter, AdLoadError error);
    }

    public final Context context;
    public final AcbVendorConfig vendorConfig;
    /**
     * Set by load and cleared by release; while it is null, results are still recorded but reach
     * no one.
     */
    public LoadListener loadListener;
    /**
     * Once true, both notify methods return without effect, and no code here resets it, so one
     * instance reports at most one outcome.
     */
    public boolean finished;
    /**
     * Starts empty and is replaced by the success list, which may be null; getAdInstance counts a
     * null list as 0 ads.
     */
    public List<LoadedAd> loadedAds = new ArrayList<>();
    public AdLoadError error;

    public BidInfo(Context context, AcbVendorConfig vendorConfig) {
        this.context = context;
        this.vendorConfig = vendorConfig;
    }

    /**
     * The adapter of a vendor config: adType "Name" is the class
     * net.vallara.ads.adadapter.NameAdapter.NameAdapter with a (Context, AcbVendorConfig)
     * constructor. Null when there is none.
     */
    public static BidInfo create(Context context, AcbVendorConfig config) {
        Map<String, ?> raw = config.getConfigMap();
        // A missing map or key makes String.valueOf give "null", so the name becomes
        // "nullAdapter", the class lookup fails and create returns null.
        Object adType = raw == null ? null : raw.get("adType");
        // For example, adType "Foo" leads to the class
        // net.vallara.ads.adadapter.FooAdapter.FooAdapter.
        String name = String.valueOf(adType) + "Adapter";
        // Every failure is caught and turns into a null result: a missing class, no matching
        // constructor, a constructor that throws, or a class that is not a BidInfo
        // (ClassCastException).
        try {
            Class<?> type = Class.forName("net.vallara.ads.adadapter." + name + "." + name);
            return (BidInfo) type.getConstructor(Context.class, AcbVendorConfig.class).newInstance(context, config);
        } catch (Exception e) {
            return null;
        }
    }

    public abstract void onLoad();

    public boolean isSdkInitialized() {
        return true;
    }

    public void applyDefaultConfig() {
    }

    /**
     * Loads through the vendor SDK, first initialising it (the adapter's static initializeSDK)
     * when it is not.
     */
    public void load(LoadListener listener) {
        loadListener = listener;
        // Defaults are applied before the readiness check, so both the direct path and the path
        // after initialisation load with them.
        applyDefaultConfig();
        if (isSdkInitialized()) {
            onLoad();
            return;
        }
        // Runs after the initialisation attempt and checks readiness again, because initialisation
        // may not have made the SDK ready; in that case it reports code 13.
        Runnable afterInit = new Runnable() {
            @Override
            public void run() {
                if (isSdkInitialized()) {
                    onLoad();
                } else {
                    notifyLoadFailed(AdErrorFactory.create(vendorConfig.getAdapterName()));
                }
            }
        };
        try {
            // getMethod finds public methods, inherited ones included, and the target is null
            // because the method is static. If the adapter has no such method, the method throws,
            // or the application context is not an Application, the catch reports code 13.
            getClass().getMethod("initializeSDK", Application.class, Runnable.class)
                    .invoke(null, (Application) context.getApplicationContext(), afterInit);
        } catch (Exception e) {
            notifyLoadFailed(AdErrorFactory.create(vendorConfig.getAdapterName()));
        }
    }

    public void onRequestStarted() {
        // Logs one vendor_request event with the vendor's placement, name, id and cpm.
        Analytics.track("vendor_request", Analytics.getVendorParams(vendorConfig), 1);
    }

    public void notifyLoadSucceeded(List<LoadedAd> ads) {
        if (finished) {
            return;
        }
        finished = true;
        // The ads are stored before the listener is called, so the listener can read loadedAds or
        // getAdInstance inside its callback.
        loadedAds = ads;
        if (loadListener != null) {
            loadListener.onLoaded(this, ads);
        }
    }

    public void notifyLoadFailed(AdLoadError loadError) {
        if (finished) {
            return;
        }
        finished = true;
        // As with success, the error is stored before the callback so that getAdInstance can
        // include it.
        error = loadError;
        if (loadListener != null) {
            loadListener.onFailed(this, loadError);
        }
    }

    /** Stops the load; nothing more is reported. */
    public void release() {
        // Marks the load finished without storing a result, so a release before any report makes
        // getAdInstance return 0 ads and a null error.
        finished = true;
        loadListener = null;
    }

    public AcbVendorConfig getVendorConfig() {
        return vendorConfig;
    }

    /** The adapter's own pricing of its bids; none by default. */
    public AdapterContract.BidHandler createBidHandler(AcbVendorConfig config) {
        return null;
    }

    /** The bid: the adapter's bid handler's price, else the real-time bid, else the cpm. */
    public double getPrice() {
        // A new handler is made on every call.
        AdapterContract.BidHandler handler = createBidHandler(vendorConfig);
        if (handler != null) {
            return handler.getPrice();
        }
        // A negative real-time price means there is none; for example, -1 falls back to the cpm,
        // while 0 is kept as a bid of 0.
        float bid = vendorConfig.getRealtimeBiddingPrice();
        return bid >= 0 ? bid : vendorConfig.getCpm();
    }

    /** What the load came to, or null while it runs. */
    public AdInstance getAdInstance() {
        // Non-null only after a report or a release.
        return finished ? new AdInstance(vendorConfig, loadedAds == null ? 0 : loadedAds.size(), error) : null;
    }
}
