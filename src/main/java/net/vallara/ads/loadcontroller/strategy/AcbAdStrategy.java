/*
 * Runs a round-based waterfall ad load for one placement, with subclasses supplying the task setup
 * and the round policy. start resets the per-run state and begins a round, either at once or after
 * getInitialDelay. startRound has the subclass's startTasks fill the AdDispatcher list, and
 * dispatchGroup then runs those dispatchers one after another, each with its group's load timeout.
 * After the last dispatcher finishes, finishRound either ends the run through onLoadFinished, if
 * stopped is set, or passes control to onRoundEnd. Flash-enabled vendors load as bidders whose
 * winning bids become extra tasks in later groups, and all task callbacks share lastError,
 * loadedAds and stopped.
 */
package net.vallara.ads.loadcontroller.strategy;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import adkit.runtime.ads.adapter.AdErrorFactory;
import adkit.runtime.ads.adapter.BidInfo;
import adkit.runtime.ads.common.util.AdLoadError;
import app.ads.core.ad.LoadedAd;
import app.ads.core.ad.monitor.Analytics;
import app.ads.core.common.util.AppContextProvider;
import sdk.ads.engine.common.task.AdLoadTask;
import sdk.ads.engine.common.task.AdTaskListener;
import sdk.ads.engine.common.task.DelayTimer;
import sdk.ads.engine.common.util.AdInstance;
import sdk.ads.engine.common.util.AdResultReporter;
import sdk.ads.engine.mediation.dispatch.AdDispatcher;
import sdk.ads.engine.mediation.dispatch.BidderAdTask;
import sdk.ads.engine.mediation.dispatch.NetworkAdTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallara.ads.base.AcbVendorConfig;
import net.vallara.ads.common.utils.AcbLog;
import net.vallara.ads.loadcontroller.AcbAdPlacementConfig;

public abstract class AcbAdStrategy
{
    
    public Context context;
    public StrategyListener listener;
    public AcbVendorConfig vendorConfig;
    /**
     * Passed with requestId to every task and to AdResultReporter; set through setRequestInfo.
     */
    public int adIndex = 0;
    /**
     * Indexed by round in getRoundDelay, but dispatchGroup passes a dispatcher index, so group i
     * of this list is expected to match dispatchers.get(i).
     */
    public List<AcbAdPlacementConfig.WaterfallItem> configGroups;
    public String requestId;
    /**
     * Holds -1 when no run is being timed; onLoadFinished tracks its success or failure event only
     * when this is set, then resets it, so each run reports once.
     */
    public long roundStartTime = -1;
    public boolean hasLoaded = false;
    public String logTag = "AcbAdStrategy";
    public AcbAdPlacementConfig.PlacementWaterfall placementBuilder;
    
    public String strategyType;
    public AcbAdPlacementConfig placementConfig;
    public float bidFloor = 0;
    
    public StrategyStatus status;
    /**
     * One dispatcher per waterfall group, run in list order by dispatchGroup; insertBidderTask can
     * append more while a round is running.
     */
    public List<AdDispatcher> dispatchers;
    public AdLoadError lastError;
    public int currentRound;
    public List<NetworkAdTask> bidderTasks;
    /**
     * Vendors whose CPM is at or below this value get no tasks in addVendorTasks; a negative value
     * in start skips the initial delay.
     */
    public float cpmThreshold;
    /**
     * Ad instances taken from the bid info of finished tasks, passed to AdResultReporter when the
     * run ends; recreated in start.
     */
    public ArrayList<AdInstance> loadedAds;
    public DelayTimer delayTimer;
    public boolean stopped;    // An identity to stop the current strategy

    public AcbAdStrategy(AcbAdPlacementConfig.PlacementWaterfall placementBuilder, String logTag)
    {
        this.logTag = logTag;
        context = AppContextProvider.getContext();
        this.placementBuilder = placementBuilder;
        status = StrategyStatus.IDLE;
        // A new strategy is idle and counts as stopped until start clears the flag.
        stopped = true;
    }

    public interface StrategyListener
    {
        void onStrategySucceeded(AcbAdStrategy strategy, List<LoadedAd> LoadedAds);

        void onStrategyFailed(AcbAdStrategy strategy, AdLoadError error);
    }

    
    /**
     * Returns the load timeout of the waterfall group at this index, or -1 when the index is out
     * of range. For example, with two groups, round 2 gives -1.
     */
    public long getRoundDelay(int round)
    {
        long roundDelay = -1L;
        if (round < configGroups.size() && round >= 0)
        {
            roundDelay = configGroups.get(round).getLoadTimeoutInMillis();
        }
        return roundDelay;
    }
    
    /**
     * A second call while a run is active only updates the threshold, which addVendorTasks reads
     * the next time it builds tasks.
     */
    public void start(float loadCPMThreshold)
    {
        if (getStatus() == StrategyStatus.DESTROYED)
        {
            return;
        }
        if (isIdle())
        {
            status = StrategyStatus.RUNNING;
            Map<String, String> params = new HashMap<String, String>();
            params.put("placement_name", placementConfig.getPlacementId());
            params.put("strategy_type", strategyType);
            Analytics.track("strategy_start", params, 1);

            // Any pending delayed start left over is dropped, so only the round started here can
            // run.
            if (delayTimer != null)
            {
                delayTimer.cancel();
                delayTimer = null;
            }

            roundStartTime = System.currentTimeMillis();
            hasLoaded = false;
            cpmThreshold = loadCPMThreshold;
            lastError = null;
            bidderTasks = new ArrayList<>();
            loadedAds = new ArrayList<>();
            // Set to 0 because startRound increments before starting tasks, which makes the first
            // round number 1.
            currentRound = 0;
            stopped = false;

            // With a negative threshold the round starts now, as restart does with -1. Otherwise
            // it goes through startAfterDelay, which also starts at once when the delay is 0 or
            // less.
            if (cpmThreshold < 0)
            {
                startRound();
            }
            else
            {
                startAfterDelay(getInitialDelay());
            }
        }
        else
        {
            cpmThreshold = loadCPMThreshold;
        }

    }

    /**
     * Builds a new listener on each call for plain network tasks. Every outcome records the bid's
     * ad instance, if there is one, and calls finish on the task, and success and failure first
     * report to onTaskFinished.
     */
    public final AdTaskListener getTaskCallback() {
        return new AdTaskListener() {
            @Override
            public void onTaskSucceeded(AdLoadTask adLoadTask) {
                NetworkAdTask task = (NetworkAdTask) adLoadTask;
                List<LoadedAd> adList = task.getLoadedAds();
                // The subclass sees the result before the ad instance is recorded, and it receives
                // this listener as the callback.
                onTaskFinished(task, adList, null, this);
                if (task.getBidInfo() != null && task.getBidInfo().getAdInstance() != null) {
                    loadedAds.add(task.getBidInfo().getAdInstance());
                }
                task.finish();
            }

            @Override
            public void onTaskFailed(AdLoadTask adLoadTask, AdLoadError errorInfo) {
                NetworkAdTask task = (NetworkAdTask) adLoadTask;
                AcbLog.logWithTag(logTag, "load Ad(" + task.getVendorConfig().getAdapterName() + ") fail : " + errorInfo);
                onTaskFinished(task, null, errorInfo, this);
                // A failure without an error object keeps the previous lastError, so finishRound
                // reports the most recent real error.
                if (errorInfo != null) {
                    lastError = errorInfo;
                }
                if (task.getBidInfo() != null && task.getBidInfo().getAdInstance() != null) {
                    loadedAds.add(task.getBidInfo().getAdInstance());
                }
                task.finish();
            }

            // Ending without success or failure still records the ad instance, so the result
            // report includes it.
            @Override
            public void onTaskEnded(AdLoadTask adLoadTask) {
                NetworkAdTask task = (NetworkAdTask) adLoadTask;
                if (task.getBidInfo() != null && task.getBidInfo().getAdInstance() != null) {
                    loadedAds.add(task.getBidInfo().getAdInstance());
                }
                task.finish();
            }
        };
    }
    
    /**
     * Marks the run as having loaded, which makes onLoadFinished track success instead of failure,
     * and tracks one event per ad before notifying the listener.
     */
    public void onAdsLoaded(List<LoadedAd> adList)
    {
        hasLoaded = true;

        if (adList != null)
        {
            for (LoadedAd loadedAd : adList)
            {
                Map<String, String> params = Analytics.getVendorParams(loadedAd.getVendorConfig());
                // currentRound was already incremented when the round started, so an ad from the
                // first round reports round 0.
                params.put("current_round", String.valueOf(currentRound - 1));
                Analytics.track("strategy_ad_loaded", params, 1);
            }
        }

        if (listener != null)
        {
            listener.onStrategySucceeded(AcbAdStrategy.this, adList);
        }
    }
    
    /**
     * Ends the run: it sets the strategy stopped and idle, tracks one timing event, reports all
     * collected ad instances, and passes errorInfo, which may be null, to onStrategyFailed.
     */
    public void onLoadFinished(AdLoadError errorInfo)
    {
        AcbLog.logWithTag(logTag, "onAdLoadFinished : " + (errorInfo == null ? null : errorInfo.getMessage()));
        stopped = true;
        status = StrategyStatus.IDLE;
        if (roundStartTime != -1)
        {
            Map<String, String> params;
            String eventName;
            if (hasLoaded)
            {
                params = new HashMap<String, String>();
                params.put("placement_name", placementConfig.getPlacementId());
                params.put("elapsed_time", Analytics.formatElapsed(System.currentTimeMillis() - roundStartTime));
                params.put("strategy_type", strategyType);
                eventName = "strategy_success";
            }
            else
            {
                params = new HashMap<String, String>();
                params.put("placement_name", placementConfig.getPlacementId());
                params.put("elapsed_time", Analytics.formatElapsed(System.currentTimeMillis() - roundStartTime));
                // The reason is added only when the error has a non-empty message.
                if (null != errorInfo && !TextUtils.isEmpty(errorInfo.getMessage()))
                {
                    params.put("reason", AdErrorFactory.getReason(errorInfo));
                }
                params.put("strategy_type", strategyType);
                eventName = "strategy_failed";
            }
            Analytics.track(eventName, params, 1);
            roundStartTime = -1;
        }

        AdResultReporter.report(placementConfig, requestId, loadedAds, adIndex);

        if (listener != null)
        {
            listener.onStrategyFailed(AcbAdStrategy.this, errorInfo);
        }
    }
    
    /**
     * Milliseconds to wait before the first round when the threshold is not negative; subclasses
     * can override it, and 0 starts at once.
     */
    public long getInitialDelay()
    {
        return 0;
    }
    
    public void setRequestInfo(String requestId, int adIndex)
    {
        this.requestId = requestId;
        this.adIndex = adIndex;
    }
    
    public void setPlacementConfig(AcbAdPlacementConfig placementConfig)
    {
        this.placementConfig = placementConfig;
    }
    
    public void setListener(StrategyListener listener)
    {
        this.listener = listener;
    }

    /**
     * Runs when the last dispatcher of a round finishes. A stopped strategy ends the run with
     * lastError, and otherwise the subclass decides in onRoundEnd whether another round follows.
     */
    public void finishRound()
    {
        AcbLog.logWithTag(logTag, "adLoadFinish : " + lastError);
        if(AcbLog.isEnabled()){
            AcbLog.logWithTag(logTag, "adLoadFinish : " + lastError);
        }

        if (stopped)
        {
            onLoadFinished(lastError);
        }
        else
        {
            onRoundEnd();
        }
    }

    /**
     * Must fill dispatchers for the new round and return whether any task was added. Returning
     * false ends the run with error code 3.
     */
    public abstract boolean startTasks();
    
    /**
     * Called from each plain task's success or failure callback, with the loaded ads on success or
     * the error on failure.
     */
    public abstract void onTaskFinished(NetworkAdTask task, List<LoadedAd> adList, AdLoadError errorInfo, AdTaskListener callback);
    
    public abstract void onRoundEnd();
    
    /**
     * Starts immediately, with no CPM threshold applied beyond vendors priced at -1 or below, but
     * only when idle, since start only updates the threshold otherwise.
     */
    public void restart()
    {
        
        start(-1);
    }
    
    public boolean isIdle()
    {
        return getStatus() == StrategyStatus.IDLE;
    }

    public StrategyStatus getStatus()
    {
        return status;
    }
    
    
    /**
     * The round number increases before startTasks, so subclasses see the round being started.
     */
    public void startRound()
    {
        // Starting a round after stopLoading is treated as a programming error when logging is
        // enabled; otherwise the run ends with error code 0.
        if(stopped){
            if(AcbLog.isEnabled()){
                throw new AssertionError("should not be stopped");
            }
             onLoadFinished(AdErrorFactory.create(0, "StopLoad has been called"));
            return;
        }
        
        currentRound++;
        AcbLog.logWithTag(logTag, "Start one round : " + currentRound);
            boolean isTask = startTasks();
            if (!isTask)
            {
                AcbLog.logWithTag(logTag, "No load task started");
                status = StrategyStatus.IDLE;
                // The failure is posted through a Handler on the calling thread's Looper, so
                // listeners hear of it only after startRound has returned.
                Handler handler = new Handler();
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onLoadFinished(AdErrorFactory.create(3));
                    }
                    
                });
                return;
            }

            // Only the first group is dispatched here; each finished group chains to the next in
            // dispatchGroup.
            dispatchGroup(0);

    }

    /**
     * Cancels queued tasks before setting stopped, so the round still ends through finishRound and
     * then onLoadFinished once the dispatchers finish. The status goes back to idle only if
     * cancelPendingTasks finds nothing unfinished.
     */
    public void stopLoading()
    {
        AcbLog.logWithTag(logTag, "stopLoad");
        cancelPendingTasks();
        stopped = true;
        if (delayTimer != null)
        {
            delayTimer.cancel();
            delayTimer = null;
        }
    }

    /**
     * Adds getLoadCount tasks for each vendor in the group whose CPM is above cpmThreshold, and
     * returns whether at least one task was added. For example, with a threshold of 1.5, a vendor
     * at 1.5 gets none and a vendor at 2.0 with a load count of 3 gets three.
     */
    public synchronized boolean addVendorTasks(Context context, int groupId, AcbAdPlacementConfig.WaterfallItem group) {
        AdDispatcher dispatcher = dispatchers.get(groupId);
        boolean isAddedTasks = false;

        for (AcbVendorConfig config : group.getVendors()) {

            for (int i = 0; i < config.getLoadCount(); i++) {
                AcbLog.log("[" + logTag + ":addtask] add vendor whose CPM is greater than  " + cpmThreshold + ": " + config.describe());

                // CPM is constant per vendor, so this break skips all of its remaining copies and
                // moves on to the next vendor.
                if (config.getCpm() <= cpmThreshold) {
                    break;
                }

                AdLoadTask task;
                // Flash-enabled vendors run as bidders. A successful bid is not loaded here; it
                // becomes a network task placed by price through insertBidderTask.
                if (config.isFlashEnable()) {
                    final BidderAdTask finalTask = new BidderAdTask(context, config, requestId, adIndex);
                    finalTask.setListener(new AdTaskListener() {
                        @Override
                        public void onTaskSucceeded(AdLoadTask adLoadTask) {
                            if (stopped) {
                                return;
                            }
                            // put the bid result into the waterfall
                            insertBidderTask(groupId, finalTask.getBidInfo(), getTaskCallback());
                        }

                        @Override
                        public void onTaskFailed(AdLoadTask adLoadTask, AdLoadError errorInfo) {
                            // reset the price of the other tasks when the failed bid is an "ADCAFFE" one
                            BidInfo defaultBidInfo = finalTask.getBidInfo();
                            NetworkAdTask tmpBidderTask = new NetworkAdTask(defaultBidInfo);
                            // This repricing runs even after stop. A CPM of -1 also means
                            // insertBidderTask never places a later bidder in front of these
                            // tasks.
                            for (int i = 0; i < dispatchers.size(); i++) {
                                List<AdLoadTask> taskList = dispatchers.get(i).getTasks();
                                for (int j = 0; j < taskList.size(); j++) {
                                    AdLoadTask taskListUnit = taskList.get(j);
                                    if (taskListUnit instanceof NetworkAdTask && tmpBidderTask.getVendorConfig().getAdapterName().startsWith("ADCAFFE")) {
                                        if (!((NetworkAdTask) taskListUnit).getVendorConfig().getAdapterName().startsWith("ADCAFFE")) {
                                            ((NetworkAdTask) taskListUnit).setCpm(-1);
                                        }
                                    }
                                }
                            }
                            // After stop, a failed bid neither overwrites lastError nor records
                            // its ad instance.
                            if (stopped) {
                                return;
                            }

                            lastError = errorInfo;
                            if (finalTask.getBidInfo() != null && finalTask.getBidInfo().getAdInstance() != null) {
                                loadedAds.add(finalTask.getBidInfo().getAdInstance());
                            }
                        }

                        @Override
                        public void onTaskEnded(AdLoadTask adLoadTask) {
                            if (finalTask.getBidInfo() != null && finalTask.getBidInfo().getAdInstance() != null) {
                                loadedAds.add(finalTask.getBidInfo().getAdInstance());
                            }
                        }
                    });
                    task = finalTask;
                } else {
                    task = new NetworkAdTask(context, config, requestId, adIndex);
                    task.setListener(getTaskCallback());
                }

                dispatcher.addTask(task);
                isAddedTasks = true;
            }
        }

        return isAddedTasks;

    }

    /**
     * Turns a bid into a network task and places it. A bid from the last group gets a new one-task
     * dispatcher appended, which dispatchGroup then runs after the current last group. Otherwise
     * the bid goes into the first later group that has a slot for it.
     */
    public void insertBidderTask(int dispatcherId, BidInfo bidInfo, AdTaskListener taskListener) {
        // whether the bidder comes from the last group
        int dispatcherCount = dispatchers.size();
        // The value 1 means the bidder came from the last group, including the case of a single
        // dispatcher.
        int dispatcherIndex = (dispatcherId == (dispatcherCount - 1)) ? 1 : 0;
        NetworkAdTask bidderTask = new NetworkAdTask(bidInfo);
        bidderTask.setListener(taskListener);

        //做比价广告位之间的比价
        for (int i = 0; i < dispatchers.size(); i++) {
            List<AdLoadTask> taskList = dispatchers.get(i).getTasks();
            for (int j = 0; j < taskList.size(); j++) {
                AdLoadTask taskListUnit = taskList.get(j);
                // Only a bid from an adapter whose name starts with ADCAFFE reprices the other
                // adapters' tasks, and this happens whether or not an insertion slot is found.
                if (taskListUnit instanceof NetworkAdTask && bidderTask.getVendorConfig().getAdapterName().startsWith("ADCAFFE")) {
                    if (!((NetworkAdTask) taskListUnit).getVendorConfig().getAdapterName().startsWith("ADCAFFE")) {
                        ((NetworkAdTask) taskListUnit).setCpm((float) bidInfo.getPrice());
                    }
                }
            }
        }

        // Insert into waterfall groups
        if (dispatcherIndex == 0) {
            for (int i = dispatcherId + 1; i < dispatcherCount; i++) {
                AdDispatcher dispatcher = dispatchers.get(i);
                List<AdLoadTask> taskList = dispatcher.getTasks();
                // Insert before the first task whose CPM is at most the bid price times the placement's ratio
                int insertLoc = 0;
                boolean noInsertLoc = false;   // Is the bidder inserted into this group?
                boolean lastGroup = i == (dispatchers.size() - 1) ? true : false;
                for (int j = 0; j < taskList.size(); j++) {
                    AdLoadTask taskListUnit = taskList.get(j);
                    // Check CPM
                    try {
                        // Tasks with a CPM of 0 or less are never used as insertion points. For
                        // example, with a price of 2.0 and a multiplier of 1.2 the limit is 2.4,
                        // so in a group priced [3.0, 2.2, 1.0] the bidder goes at index 1.
                        if (((NetworkAdTask) taskListUnit).getCpm() > 0 && ((NetworkAdTask) taskListUnit).getCpm() <= bidInfo.getPrice() * placementConfig.getBidPriceMultiplier()) {
                            noInsertLoc = true;
                            break;
                        }
                    } catch (ClassCastException e) {
                        // A task that is not a NetworkAdTask fails the check when logging is
                        // enabled; otherwise it simply counts as one position.
                        if (AcbLog.isEnabled()) {
                            throw new AssertionError("check ad config: ID #" + j + " of group #" + i
                                    + " is NOT expected to be a bidder ID");
                        }
                    }
                    insertLoc++;
                }
                // If this is the last group and we have come into the loop, the bidder ad should always be inserted
                if (lastGroup && !noInsertLoc) {
                    noInsertLoc = true;
                }

                // The dispatcher is emptied and refilled in the order of taskList, with the bidder
                // at insertLoc, so it ends up in the first group where it fits and nowhere else.
                if (noInsertLoc) {
                    dispatcher.clearTasks();
                    taskList.add(insertLoc, bidderTask);
                    if (bidderTask.getVendorConfig().getAdapterName().startsWith("ADCAFFE")) {
                        // Only bidders from adapters whose name starts with ADCAFFE are tracked in
                        // bidderTasks.
                        bidderTasks.add(bidderTask);
                    }

                    for (AdLoadTask sortedTask : taskList) {
                        dispatcher.addTask(sortedTask);
                    }
                    return;
                }
            }
            return;
        }

        AdDispatcher dispatcher = new AdDispatcher(1);
        dispatcher.addTask(bidderTask);
        dispatchers.add(dispatcher);
    }

    /**
     * Cancels the tasks of every non-empty dispatcher, tracking one cancel event for the first one
     * whose first task has a vendor config. It sets the status to idle only if dispatchers is null
     * or every dispatcher reports zero unfinished tasks.
     */
    public void cancelPendingTasks() {
        AcbLog.logWithTag(logTag, "cleanPendingTask");
        if (dispatchers != null) {
            boolean allTasksFinished = true;
            boolean isFirstDispacher = true;
            for (int i = 0; i < dispatchers.size(); i++) {
                List<AdLoadTask> taskList = dispatchers.get(i).getTasks();

                if (!taskList.isEmpty()) {
                    if (isFirstDispacher) {
                        AdLoadTask task = taskList.get(0);
                        AcbVendorConfig config = null;
                        if (task instanceof NetworkAdTask) {
                            config = ((NetworkAdTask) task).getVendorConfig();
                        }
                        if (task instanceof BidderAdTask) {
                            config = ((BidderAdTask) task).getVendorConfig();
                        }
                        if (config != null) {
                            final Map<String, String> map = Analytics.getVendorParams(config);
                            Analytics.track("strategy_cancel", map, config.getCountPerLoad());
                            isFirstDispacher = false;
                        }
                    }
                    dispatchers.get(i).cancelTasks();
                }
                int unfinished = dispatchers.get(i).getUnfinishedCount();
                if (unfinished != 0) {
                    allTasksFinished = false;
                }
            }
            if (!allTasksFinished) {
                return;
            }
        }

        status = StrategyStatus.IDLE;
    }

    /**
     * Runs one dispatcher with its group's timeout. On finish it moves to the next index, checking
     * the size again so that dispatchers appended by insertBidderTask also run, and after the last
     * one it calls finishRound.
     */
    public void dispatchGroup(final int index) {
        dispatchers.get(index).dispatch(getRoundDelay(index),
                new AdDispatcher.DispatchCallback() {
                    @Override
                    public void onFinished() {
                        AcbLog.debug(logTag, "onDispacherFinished   " + index + "   dispatcherList size   " + dispatchers.size());
                        if (index + 1 < dispatchers.size()) {
                            dispatchGroup(index + 1);
                        } else {
                            finishRound();
                        }
                    }
                });
    }

    /**
     * The timer field is cleared before startRound runs, so a later start or stopLoading does not
     * cancel a timer that has already fired.
     */
    public void startAfterDelay(long delay) {
        if (delayTimer != null) {
            if (AcbLog.isEnabled()) {
                throw new AssertionError("DelayStartRoundTimer should be null in delayStartPreemptionRound");
            }
            delayTimer.cancel();
        }
        if (delay > 0) {
            delayTimer = new DelayTimer();
            delayTimer.schedule(new Runnable() {
                @Override
                public void run() {
                    delayTimer = null;
                    startRound();
                }
            }, delay);
        } else {
            startRound();
        }

    }

    /**
     * IDLE allows start to begin a run, RUNNING makes start only update the threshold, and
     * DESTROYED makes start do nothing.
     */
    public enum StrategyStatus {
        RUNNING,
        IDLE,
        DESTROYED
    }
}
