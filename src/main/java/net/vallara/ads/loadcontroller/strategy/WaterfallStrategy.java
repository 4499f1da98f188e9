/*
 * An AcbAdStrategy that takes its groups from the placement's waterfall config. For each group it
 * builds one AdDispatcher, sized by the group's parallel count, and queues that group's vendor
 * tasks under the group's index. Any finished task that brings ads passes them straight to
 * onAdsLoaded; the error argument is not used here. At the end of each round it either finishes
 * with the last error or schedules another start.
 */
package net.vallara.ads.loadcontroller.strategy;

import java.util.ArrayList;
import java.util.List;

import adkit.runtime.ads.common.util.AdLoadError;
import app.ads.core.ad.LoadedAd;
import net.vallara.ads.loadcontroller.AcbAdPlacementConfig;
import sdk.ads.engine.common.task.AdTaskListener;
import sdk.ads.engine.mediation.dispatch.AdDispatcher;
import sdk.ads.engine.mediation.dispatch.NetworkAdTask;

/**
 * The waterfall: each round loads the placement's groups one after the other (a group's vendors
 * in parallel, within its timeout); after a round without ads it tries again, up to maxExtraRound
 * more rounds, roundGap apart.
 */
public class WaterfallStrategy extends AcbAdStrategy {

    public WaterfallStrategy(AcbAdPlacementConfig config) {
        super(config.getWaterfall(), "WaterfallStrategy");
        setPlacementConfig(config);
        configGroups = config.getWaterfall().getItems();
        strategyType = "waterfall";
    }

    @Override
    public boolean startTasks() {
        // The dispatchers are rebuilt each time tasks start, so index i always lines up with
        // configGroups.
        dispatchers = new ArrayList<>();
        boolean added = false;
        for (int i = 0; i < configGroups.size(); i++) {
            AcbAdPlacementConfig.WaterfallItem group = configGroups.get(i);
            dispatchers.add(new AdDispatcher(group.getParallelCount()));
            // Once a group has added a task, the OR keeps the result true; if no group added any,
            // startTasks returns false.
            added |= addVendorTasks(context, i, group);
        }
        return added;
    }

    @Override
    public void onTaskFinished(NetworkAdTask task, List<LoadedAd> adList, AdLoadError errorInfo, AdTaskListener callback) {
        if (adList != null && !adList.isEmpty()) {
            onAdsLoaded(adList);
        }
    }

    @Override
    public void onRoundEnd() {
        AcbAdPlacementConfig.LoadStrategyConfig loadStrategy = placementConfig.getLoadStrategyConfig();
        // The load ends once ads have loaded or currentRound passes maxExtraRound. With
        // maxExtraRound 2, a round ending at currentRound 3 finishes, while one ending at 2 waits
        // roundGap milliseconds and starts again.
        if (hasLoaded || currentRound > loadStrategy.getMaxExtraRound()) {
            onLoadFinished(lastError);
        } else {
            startAfterDelay(loadStrategy.getRoundGapInMillis());
        }
    }
}
