/*
 * Keeps, per slot, a first-in first-out queue of waiting listeners. loadAd adds a listener and
 * starts a load only when the queue goes from empty to one entry, so one load per slot is normally
 * in flight. When a load succeeds or fails, next takes the head of the queue and starts the next
 * load if others still wait. Only that head receives the outcome, so the nth listener waits for n
 * loads. removeListener drops a listener without stopping a load; if the queue empties, the
 * running load's result goes to no one, and a later loadAd starts a new load.
 */
package adkit.runtime.ads.vendor.gdtreward;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adkit.runtime.ads.adapter.AdErrorFactory;
import adkit.runtime.ads.adapter.AdapterContract;
import app.ads.core.ad.LoadedAd;
import app.ads.core.common.util.AppContextProvider;

/**
 * Loads GDT rewarded videos for every adapter that wants one of a slot: one load per slot at a
 * time, whose video goes to the first waiting adapter (the others get the next loads).
 */
public class GdtRewardedVideoManager {

    private static final GdtRewardedVideoManager instance = new GdtRewardedVideoManager();

    /**
     * Maps a slot id to its listeners in arrival order; lists are emptied but never removed from
     * the map.
     */
    private final Map<String, List<AdapterContract.ResultListener>> waiting = new HashMap<>();

    public static GdtRewardedVideoManager getInstance() {
        return instance;
    }

    public synchronized void loadAd(String slotId, AdapterContract.ResultListener listener) {
        List<AdapterContract.ResultListener> listeners = waiting.get(slotId);
        if (listeners == null) {
            listeners = new ArrayList<>();
            waiting.put(slotId, listeners);
        }
        listeners.add(listener);
        // A size of 1 means no load was pending for this slot. A larger size means a load is in
        // flight, and its chain of follow-up loads will reach this listener.
        if (listeners.size() == 1) {
            startLoad(slotId);
        }
    }

    public synchronized void removeListener(String slotId, AdapterContract.ResultListener listener) {
        List<AdapterContract.ResultListener> listeners = waiting.get(slotId);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    private void startLoad(final String slotId) {
        // The one-element array lets the anonymous listener refer to the ad made in the same
        // statement, which a local variable cannot do inside its own initializer.
        final RewardVideoAD[] ad = new RewardVideoAD[1];
        ad[0] = new RewardVideoAD(AppContextProvider.getContext(), slotId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                AdapterContract.ResultListener listener = next(slotId);
                if (listener != null) {
                    // The wrapper takes the receiving adapter's vendor config, so the ad reports
                    // that adapter's price and placement.
                    List<LoadedAd> ads = Collections.<LoadedAd>singletonList(new GdtRewardedVideoAd(listener.getVendorConfig(), ad[0]));
                    listener.notifyLoadSucceeded(ads);
                }
            }

            @Override
            public void onError(AdError error) {
                AdapterContract.ResultListener listener = next(slotId);
                if (listener != null) {
                    // Yields code 12 with the message "GdtRewardedVideo: " followed by the SDK's
                    // error code and text.
                    listener.notifyLoadFailed(AdErrorFactory.create("GdtRewardedVideo", error.getErrorCode() + " " + error.getErrorMsg()));
                }
            }
        });
        ad[0].loadAD();
    }

    /** Takes the first waiting adapter of the slot and starts the next load if more wait. */
    private synchronized AdapterContract.ResultListener next(String slotId) {
        List<AdapterContract.ResultListener> listeners = waiting.get(slotId);
        if (listeners == null || listeners.isEmpty()) {
            return null;
        }
        AdapterContract.ResultListener first = listeners.remove(0);
        if (!listeners.isEmpty()) {
            startLoad(slotId);
        }
        return first;
    }
}
