/*
 * Turns one placement's configuration map into typed settings for ad loading. parse reads each
 * sub-map through MapUtils with fixed defaults, clamps bad numbers and builds the nested configs.
 * The shared VendorCommonConfig is built first and handed to PlacementWaterfall, which turns the
 * "waterfall" list into WaterfallItem tiers. It drops vendors whose OS-version rules exclude this
 * device, sorts vendors by descending cpm inside a tier and sorts tiers by ascending priority.
 * Each vendor gets its tier as listener, and addVendor and removeAdCaffeVendor later edit the top
 * tier in place, so the item list is shared mutable state.
 */
package net.vallara.ads.loadcontroller;

import android.os.Build;
import android.support.annotation.NonNull;

import com.ad.adcaffe.network.AdCaffeManager;

import app.ads.core.common.util.AppContextProvider;
import sdk.ads.core.common.utils.MapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.vallara.ads.base.AcbPolicyConfig;
import net.vallara.ads.base.AcbVendorConfig;
import net.vallara.ads.common.utils.AcbLog;

/**
 * Holds one placement's parsed settings in public mutable fields; the getters return the same
 * objects rather than copies, so a change made through one is seen by every holder of this config.
 */
public class AcbAdPlacementConfig {

    public float bidPriceMultiplier;
    public AcbPreloadConfig preloadConfig;
    public PlacementWaterfall waterfall;
    public PreemptionConfig preemptionConfig;
    public LoadStrategyConfig loadStrategyConfig;
    public boolean deDuplicate;
    public boolean loaderDeDuplicate;
    public boolean needCompressImage;
    /**
     * Set only by the express branch of parse; for other plc types it stays null, as do
     * showPreemptionConfig and switchAnimationStyle.
     */
    public AutoRefreshConfig autoRefreshConfig;
    public ShowPreemptionConfig showPreemptionConfig;
    public String switchAnimationStyle;
    public boolean preloadOnlyInWifi;
    public VendorCommonConfig vendorCommonConfig;
    public StandbyConfig standbyConfig;
    public boolean packageFilter;
    public boolean strictMinShowTime;
    public String placementId;
    /**
     * Holds -1 when the map has no "adServerTimeoutInMillisecond" entry.
     */
    public int adServerTimeoutInMillis;
    public String tagId;
    public String strategyId;
    public boolean initialized;

    public AcbAdPlacementConfig(String plcType, String placementId, Map<String, ?> placementConfigAsMap) {
        // Assigned before parse so the id is already in the field while parse builds the
        // waterfall.
        this.placementId = placementId;
        parse(plcType, this.placementId, placementConfigAsMap);
    }

    /**
     * Raw-map overload of matchesFilterRules, used by parseVendors on each untyped vendor map.
     */
    public static boolean matchesFilter(Map filterRules, String filterKey, String filterValue) {
        return matchesFilterRules(filterRules, filterKey, filterValue);
    }

    /**
     * Returns null instead of a config when the map is null or empty, so callers must check the
     * result before use.
     */
    public static AcbAdPlacementConfig create(String plcType, String placementId, Map<String, ?> adPlacementConfigAsMap) {

        if (adPlacementConfigAsMap == null || adPlacementConfigAsMap.size() == 0) {
            return null;
        }
        return new AcbAdPlacementConfig(plcType, placementId, adPlacementConfigAsMap);
    }

    /**
     * Reads the lists "<key>Filter" and "<key>Exception" and compares filterValue by
     * case-insensitive prefix. A non-empty filter list wins and the exception list is then
     * ignored: the result is false if any entry is a prefix of the value and true if none is.
     * Otherwise the result is true only when an exception entry is a prefix. Non-string entries
     * are skipped. Example with key "osVersion": filter ["5","6"] gives false for "6.0.1" and true
     * for "7.0"; exception ["4.4"] gives true for "4.4.2". filterValue must be non-null.
     */
    public static boolean matchesFilterRules(Map<String, ?> filterRules, String filterKey, String filterValue) {
        String filterK = filterKey + "Filter";
        String exceptionK = filterKey + "Exception";
        // Both sides are upper-cased with Locale.ENGLISH, so matching ignores case and does not
        // depend on the device locale, such as the Turkish dotted I.
        filterValue = filterValue.toUpperCase(Locale.ENGLISH);
        List filterList = MapUtils.getList(filterRules, filterK);
        List exceptionList = MapUtils.getList(filterRules, exceptionK);
        if (filterList != null && filterList.size() > 0) {
            for (Object o : filterList) {
                if (o instanceof String) {
                    if (filterValue.startsWith(((String) o).toUpperCase(Locale.ENGLISH))) {
                        return false;
                    }
                }
            }
            // Reached only when the filter list is non-empty and none of its prefixes matched.
            return true;
        } else if (exceptionList != null && exceptionList.size() > 0) {
            for (Object o : exceptionList) {
                if (o instanceof String) {
                    if (filterValue.startsWith(((String) o).toUpperCase(Locale.ENGLISH))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public int getAdServerTimeout() {
        return adServerTimeoutInMillis;
    }

    /**
     * Factory hook called from parse, which runs inside the constructor, so a subclass override
     * runs before that subclass's own field initializers.
     */
    public PlacementWaterfall createWaterfall(String placementId, Map<String, ?> placementConfigAsMap, VendorCommonConfig vendorCommonConfig) {
        return new PlacementWaterfall(placementConfigAsMap, placementId, vendorCommonConfig);
    }

    /**
     * Called before createWaterfall in parse, because every vendor config in the waterfall is
     * created with this shared object.
     */
    public VendorCommonConfig createVendorCommonConfig(String plcType, Map<String, ?> placementConfigAsMap) {
        return new VendorCommonConfig(plcType, placementConfigAsMap);
    }

    /**
     * Rebuilds the fields from the map; missing keys fall back to the defaults passed to MapUtils.
     * The order matters in one place: vendorCommonConfig must exist before createWaterfall. On a
     * repeat call with a non-express type, the express-only fields keep whatever an earlier call
     * set.
     */
    public void parse(String plcType, String placementId, Map<String, ?> placementConfigAsMap) {

        initialized = false;
        // Defaults to 1 when the key is absent.
        bidPriceMultiplier = MapUtils.getFloat(placementConfigAsMap, 1f, "bidPriceMultiplier");
        AcbLog.debug("bidPriceMultiplier", "bidPriceMultiplier  " + bidPriceMultiplier);

        Map<String, ?> preloadConfigAsMap = MapUtils.getMap(placementConfigAsMap, "preload");
        // preloadConfig is null when no preload map is found, which hasPreload and the
        // is...Preload checks rely on.
        preloadConfig = AcbPreloadConfig.create(preloadConfigAsMap);

        Map<String, ?> preemptionConfigAsMap = MapUtils.getMap(placementConfigAsMap, "preemption");
        // Unlike preload, preemption, load strategy and standby configs are always constructed,
        // even from a null map, so their getters return an object after parse.
        preemptionConfig = new PreemptionConfig(preemptionConfigAsMap);


        Map<String, ?> loadStrategy = MapUtils.getMap(placementConfigAsMap, "loadStrategy");
        loadStrategyConfig = new LoadStrategyConfig(loadStrategy);

        vendorCommonConfig = createVendorCommonConfig(plcType, placementConfigAsMap);

        Map<String, ?> standbyConfigAsMap = MapUtils.getMap(placementConfigAsMap, "standby");
        standbyConfig = new StandbyConfig(standbyConfigAsMap);
        // The waterfall is built here from the same top-level map; it reads its "waterfall" list
        // itself.
        waterfall = createWaterfall(placementId, placementConfigAsMap, vendorCommonConfig);
        deDuplicate = MapUtils.getBoolean(placementConfigAsMap, false, "deDuplicate");
        loaderDeDuplicate = MapUtils.getBoolean(placementConfigAsMap, false, "loaderDeDuplicate");
        preloadOnlyInWifi = MapUtils.getBoolean(placementConfigAsMap, false, "preloadOnlyInWifi");
        packageFilter = MapUtils.getBoolean(placementConfigAsMap, false, "packageFilter");
        // The only flag in this group that defaults to true.
        strictMinShowTime = MapUtils.getBoolean(placementConfigAsMap, true, "strictMinShowTime");

        // plcType must be non-null; only express placements read auto-refresh, switch style, image
        // compression and show preemption.
        if (plcType.equals(AcbAdType.EXPRESS.getPlcType())) {
            Map<String, ?> refreshMap = MapUtils.getMap(placementConfigAsMap, "autoRefresh");
            autoRefreshConfig = AutoRefreshConfig.create(refreshMap);
            switchAnimationStyle = MapUtils.getString(placementConfigAsMap, "SwitchStyle1", "switchAnimationStyle");
            needCompressImage = MapUtils.getBoolean(placementConfigAsMap, false, "needCompressImage");
            Map<String, ?> showPreemptionMap = MapUtils.getMap(placementConfigAsMap, "showPreemption");
            showPreemptionConfig = new ShowPreemptionConfig(showPreemptionMap);
        }
        adServerTimeoutInMillis = MapUtils.getInt(placementConfigAsMap, -1, "adServerTimeoutInMillisecond");
        // Read from the lower-case key "tagid"; VendorCommonConfig copies the same key into its
        // own tagId.
        tagId = MapUtils.getString(placementConfigAsMap, "", "tagid");
//        set strategyId
        strategyId = MapUtils.getString(placementConfigAsMap, "", "strategyId");
    }

    @NonNull
    public AutoRefreshConfig getAutoRefreshConfig() {
        return autoRefreshConfig;
    }

    public float getBidPriceMultiplier() {
        return bidPriceMultiplier;
    }

    public LoadStrategyConfig getLoadStrategyConfig() {
        return loadStrategyConfig;
    }

    public String getPlacementId() {
        return placementId;
    }

    public PlacementWaterfall getWaterfall() {
        return waterfall;
    }

    public PreemptionConfig getPreemptionConfig() {
        return preemptionConfig;
    }

    public AcbPreloadConfig getPreloadConfig() {
        return preloadConfig;
    }

    public ShowPreemptionConfig getShowPreemptionConfig() {
        return showPreemptionConfig;
    }

    public StandbyConfig getStandbyConfig() {
        return standbyConfig;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public String getSwitchAnimationStyle() {
        return switchAnimationStyle;
    }

    public String getTagId() {
        return tagId;
    }

    public VendorCommonConfig getVendorCommonConfig() {
        return vendorCommonConfig;
    }

    /**
     * False when there is no preload section, like the other strategy checks.
     */
    public boolean isAppPreload() {
        return preloadConfig != null && preloadConfig.getStrategy() == AcbPreloadConfig.Strategy.APP;
    }


    public boolean isDeDuplicate() {
        return deDuplicate;
    }

    public boolean isInitiativePreload() {
        return preloadConfig != null && preloadConfig.getStrategy() == AcbPreloadConfig.Strategy.INITIATIVE;
    }

    public boolean isLoaderDeDuplicate() {
        return loaderDeDuplicate;
    }

    public boolean isPackageFilter() {
        return packageFilter;
    }

    public boolean hasPreload() {
        return preloadConfig != null;
    }

    @Override
    public String toString() {
        return super.toString() + ": { " +
                "\n\tpreload=" + preloadConfig +
                "\n\tpoolConfig=" + waterfall +
                "\n\tdeDuplicate=" + deDuplicate +
                "\n\tloaderDeDuplicate=" + loaderDeDuplicate +
                "\n\tpreloadOnlyInWifi=" + preloadOnlyInWifi +
                "\n\tpackageFilter=" + packageFilter +
                "\n\tstrictMinShowTime=" + strictMinShowTime +
                "\n}";
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isPreloadOnlyInWifi() {
        return preloadOnlyInWifi;
    }

    /**
     * Because Strategy.get maps unknown or empty strategy text to SESSION, this is also true for a
     * preload section with a missing or unrecognised strategy.
     */
    public boolean isSessionPreload() {
        return preloadConfig != null && preloadConfig.getStrategy() == AcbPreloadConfig.Strategy.SESSION;
    }

    public boolean isStrictMinShowTime() {
        return strictMinShowTime;
    }

    public boolean isNeedCompressImage() {
        return needCompressImage;
    }

    /**
     * Both values default to 0 and are clamped to 0 when negative, so neither is ever negative
     * after construction.
     */
    public static class LoadStrategyConfig {

        public int maxExtraRound;
        public int roundGapInMillis;

        public LoadStrategyConfig(Map<String, ?> loadStrategyConfig) {

            maxExtraRound = MapUtils.getInt(loadStrategyConfig, 0, "maxExtraRound");
            if (maxExtraRound < 0) {
                maxExtraRound = 0;
            }
            roundGapInMillis = MapUtils.getInt(loadStrategyConfig, 0, "roundGapInMillisecond");
            if (roundGapInMillis < 0) {
                roundGapInMillis = 0;
            }
        }

        public int getMaxExtraRound() {
            return maxExtraRound;
        }

        public int getRoundGapInMillis() {
            return roundGapInMillis;
        }
    }

    /**
     * A negative value falls back to the default instead of to 0: -3 becomes 20 for
     * roundGapInSecond and 5 for maxRetryNumber, while startDelayInSecond clamps to 0. The flag is
     * read from the key "enable" and defaults to false.
     */
    public static class PreemptionConfig {

        public int roundGapInSecond;
        public int maxRetryNumber;
        public int startDelayInSecond;
        public boolean enabled;

        public PreemptionConfig(Map<String, ?> showPreemption) {

            roundGapInSecond = MapUtils.getInt(showPreemption, 20, "roundGapInSecond");
            if (roundGapInSecond < 0) {
                roundGapInSecond = 20;
            }
            maxRetryNumber = MapUtils.getInt(showPreemption, 5, "maxRetryNumber");
            if (maxRetryNumber < 0) {
                maxRetryNumber = 5;
            }

            startDelayInSecond = MapUtils.getInt(showPreemption, 0, "startDelayInSecond");
            if (startDelayInSecond < 0) {
                startDelayInSecond = 0;
            }
            enabled = MapUtils.getBoolean(showPreemption, false, "enable");

        }

        public int getMaxRetryNumber() {
            return maxRetryNumber;
        }

        public int getRoundGapInSecond() {
            return roundGapInSecond;
        }

        public int getStartDelayInSecond() {
            return startDelayInSecond;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * A missing wait time defaults to 5000 ms, but a negative one becomes 0, not 5000.
     */
    public static class StandbyConfig {

        public int loadWaitTimeInMillis;
        public boolean enabled;

        public StandbyConfig(Map<String, ?> standbyConfigAsMap) {
            loadWaitTimeInMillis = MapUtils.getInt(standbyConfigAsMap, 5000, "loadWaitTimeInMillisecond");
            if (loadWaitTimeInMillis < 0) {
                loadWaitTimeInMillis = 0;
            }
            enabled = MapUtils.getBoolean(standbyConfigAsMap, false, "enable");
        }


        public int getLoadWaitTimeInMillis() {
            return loadWaitTimeInMillis;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Fields are final, so the object cannot change after construction; interval defaults to 10
     * and, unlike the other sub-configs, is not range-checked.
     */
    public static class AutoRefreshConfig {

        public final boolean enabled;
        public final int interval;

        public AutoRefreshConfig(Map<String, ?> configAsMap) {
            this.enabled = MapUtils.getBoolean(configAsMap, false, "enable");
            this.interval = MapUtils.getInt(configAsMap,10,"interval");
        }

        public static AutoRefreshConfig create(Map<String, ?> configAsMap) {
            return new AutoRefreshConfig(configAsMap);
        }

        public int getInterval() {
            return interval;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Built only when a preload map exists; inventory defaults to 0 and is clamped to 0 when
     * negative.
     */
    public static class AcbPreloadConfig {

        public Strategy strategy;
        public int inventory;

        public AcbPreloadConfig(Map<String, ?> preloadConfig) {
            String s = MapUtils.getString(preloadConfig, "", "strategy");
            strategy = Strategy.get(s);
            inventory = MapUtils.getInt(preloadConfig, 0, "inventory");
            if (inventory < 0) {
                inventory = 0;
            }
        }

        /**
         * Returns null for a null map, which makes the placement report no preload.
         */
        public static AcbPreloadConfig create(Map<String, ?> placementConfig) {
            if (placementConfig == null) {
                return null;
            }
            return new AcbPreloadConfig(placementConfig);
        }

        public int getInventory() {
            return inventory;
        }

        public Strategy getStrategy() {
            return strategy;
        }

        @Override
        public String toString() {
            return super.toString() + ": {" +
                    "\n\tinventory=" + inventory +
                    "\n\tstrategy=" + strategy +
                    "\n}";
        }

        public enum Strategy {
            SESSION, APP, INITIATIVE;

            /**
             * Filled once in the static block from values(), keyed by the upper-cased constant
             * name, e.g. "APP" maps to APP.
             */
            public final static HashMap<String, Strategy> stringMap = new HashMap<>();


            static {
                for (Strategy s : values()) {
                    stringMap.put(s.toString().toUpperCase(Locale.ENGLISH), s);
                }
            }

            /**
             * Case-insensitive lookup: "app" and "App" both give APP, while any unknown text,
             * including the empty default passed by AcbPreloadConfig, gives SESSION. s must be
             * non-null.
             */
            public static Strategy get(String s) {
                Strategy strategy = stringMap.get(s.toUpperCase(Locale.ENGLISH));
                return (strategy != null) ? strategy : SESSION;
            }
        }
    }

    /**
     * One tier of the waterfall: a group of vendors in descending cpm order, a priority that
     * orders tiers, an optional load timeout and a parallelCount of at least 1.
     */
    public static class WaterfallItem {

        public List<AcbVendorConfig> vendors;
        public int priority;
        public int loadTimeoutInMillis;
        public int parallelCount;
        /**
         * Set by the first call to getLoadTimeoutInMillis, so the splash fallback is evaluated
         * only once per item.
         */
        public boolean timeoutResolved = false;

        public WaterfallItem(Map<String, ?> item) {
            priority = MapUtils.getInt(item, 0, "priority");
            // -1 means no timeout was configured.
            loadTimeoutInMillis = MapUtils.getInt(item, -1, "loadTimeoutInMillisecond");
            // Starts empty; parseItems adds the parsed vendors after construction.
            vendors = new ArrayList<>();
            // Defaults to 1, and zero or negative values are raised to 1.
            parallelCount = MapUtils.getInt(item, 1, "parallelCount");
            if (parallelCount <= 0) {
                parallelCount = 1;
            }
        }

        /**
         * Single-vendor tier used by addVendor, with parallelCount 1 and no configured timeout.
         */
        public WaterfallItem(AcbVendorConfig config, int priority) {
            vendors = new ArrayList<>();
            vendors.add(config);
            this.priority = priority;
            parallelCount = 1;
            loadTimeoutInMillis = -1;

        }

        public static List<AcbVendorConfig> vendorsOf(WaterfallItem item) {
            return item.vendors;
        }

        public static int priorityOf(WaterfallItem item) {
            return item.priority;
        }

        /**
         * The result is decided on the first call and cached in loadTimeoutInMillis, so vendors
         * added later do not change it. The check looks only at the first vendor's plc type and
         * needs that vendor's placement config to be non-null.
         */
        public int getLoadTimeoutInMillis() {
            // splash placements without a configured timeout fall back to 20 seconds
            if (!timeoutResolved) {
                timeoutResolved = true;
                if (loadTimeoutInMillis < 0 && vendors != null && vendors.size() > 0 && VendorCommonConfig.plcTypeOf(vendors.get(0).getPlacementConfig()).equals(AcbAdType.SPLASH.getPlcType())) {
                    loadTimeoutInMillis = 20000;
                }
            }
            return loadTimeoutInMillis;
        }

        /**
         * Empty here; parseItems calls it with the result list right after adding this item, so an
         * override sees the tiers parsed so far, not yet sorted.
         */
        public void onWaterfallUpdated(List<WaterfallItem> waterfall) {

        }

        public int getParallelCount() {
            return parallelCount;
        }

        public List<AcbVendorConfig> getVendors() {
            return vendors;
        }

        public int getPriority() {
            return priority;
        }
    }

    /**
     * After parsing, items is in ascending priority order and is shared with callers through
     * getItems; clear, addVendor and removeAdCaffeVendor change that same list.
     */
    public static class PlacementWaterfall {
        public String placementId;
        public List<WaterfallItem> items;
        public boolean checked;

        public PlacementWaterfall(Map<String, ?> placementConfigAsMap, String placementId, VendorCommonConfig vendorCommonConfig) {
            // placementId has to be set before parse, because parseVendors and createVendor read
            // the field, not the parse argument.
            this.placementId = placementId;
            parse(placementConfigAsMap, placementId, vendorCommonConfig);
        }

        /**
         * Each element of "waterfall" must be a Map, or the cast throws ClassCastException. Tiers
         * whose vendors are all filtered out or fail to build are dropped, so a configured
         * priority can be missing from the result. The list is sorted only after every tier has
         * been added.
         */
        public List<WaterfallItem> parseItems(Map<String, ?> configAsMap, VendorCommonConfig vendorCommonConfig) {
            List vendorIdsAsMapList = MapUtils.getList(configAsMap, "waterfall");
            List<WaterfallItem> result = new ArrayList<>();
            if (vendorIdsAsMapList != null) {
                for (Object o : vendorIdsAsMapList) {
                    Map itemAsMap = (Map) o;
                    final WaterfallItem item = new WaterfallItem(itemAsMap);
                    List<AcbVendorConfig> configs = parseVendors(item, itemAsMap, "vendorIds", vendorCommonConfig);
                    if (!configs.isEmpty()) {
                        item.vendors.addAll(configs);
                        result.add(item);
                        item.onWaterfallUpdated(result);
                    }
                }
            }
            sortItems(result);
            return result;
        }

        /**
         * Builds one tier's vendor configs from the list under key. It skips a vendor when
         * matchesFilter returns true for its osVersion rules and this device's
         * Build.VERSION.RELEASE, and skips any null from createVendor. Each kept vendor gets the
         * tier as its listener. Example: a vendor with osVersionException ["4.4"] is skipped on
         * "4.4.2"; one with osVersionFilter ["8"] is skipped on "7.1" but kept on "8.0".
         */
        public final List<AcbVendorConfig> parseVendors(final WaterfallItem item, Map<String, ?> itemConfigAsMap, String key, VendorCommonConfig vendorCommonConfig) {
            List vendorIdsAsMapList = MapUtils.getList(itemConfigAsMap, key);
            List<AcbVendorConfig> result = new ArrayList<>();
            String osVersion = Build.VERSION.RELEASE;
            if (vendorIdsAsMapList != null) {
                for (Object o : vendorIdsAsMapList) {
                    Map vendorConfigAsMap = (Map<String, Object>) o;
                    if (matchesFilter(vendorConfigAsMap, "osVersion", osVersion)) {
                        continue;
                    }

                    AcbVendorConfig config = createVendor(vendorConfigAsMap, placementId, vendorCommonConfig);
                    if (config != null) {
                        config.setListener(item);
                        result.add(config);
                    }
                }
            }
            // Descending cpm; Collections.sort is stable, so vendors with equal cpm keep their
            // configured order. Example: cpm 1, 5, 3 becomes 5, 3, 1.
            Collections.sort(result, new Comparator<AcbVendorConfig>() {
                @Override
                public int compare(AcbVendorConfig o1, AcbVendorConfig o2) {
                    if (o2.getCpm() == o1.getCpm()) {
                        return 0;
                    } else if (o2.getCpm() > o1.getCpm()) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });
            return result;
        }


        public void clear() {
            items.clear();
        }


        /**
         * Ascending priority, so the smallest number comes first; equal priorities keep their
         * order because the sort is stable. Example: priorities 3, 1, 2 become 1, 2, 3.
         */
        public void sortItems(List<WaterfallItem> items) {
            Collections.sort(items, new Comparator<WaterfallItem>() {
                @Override
                public int compare(WaterfallItem o1, WaterfallItem o2) {
                    if (o2.priority == o1.priority) {
                        return 0;
                    } else if (o2.priority > o1.priority) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });
        }


        /**
         * Replaces items wholesale, so vendors added earlier through addVendor are discarded.
         */
        public void parse(Map<String, ?> placementConfigAsMap, String placementId, VendorCommonConfig vendorCommonConfig) {
            items = parseItems(placementConfigAsMap, vendorCommonConfig);
        }

        /**
         * Puts a vendor at the front of the waterfall. With no tiers, it creates a tier with
         * priority 1, and an empty top tier simply takes the vendor. If the top tier's first
         * vendor has flash enabled, every vendor whose adapter name starts with "ADCAFFE" is
         * removed from that tier and the new one joins it by cpm. Otherwise the vendor gets its
         * own tier one priority below the top, at index 0, so ascending order still holds: top
         * priority 1 gives a new tier 0.
         */
        public void addVendor(AcbVendorConfig config) {
            if (items.size() == 0) {
                WaterfallItem item = new WaterfallItem(config, 1);
                items.add(item);
            } else {
                WaterfallItem topItem = items.get(0);
                if (WaterfallItem.vendorsOf(topItem).size() == 0) {
                    WaterfallItem.vendorsOf(topItem).add(config);
                } else {
                    List<AcbVendorConfig> vendors = WaterfallItem.vendorsOf(topItem);
                    //vendor是不是按flash来的
                    if (vendors.get(0).isFlashEnable()) {
                        // Removal goes through the iterator, since removing from the list inside a
                        // for-each would throw ConcurrentModificationException.
                        for (Iterator<AcbVendorConfig> vendor = vendors.iterator(); vendor.hasNext(); ) {
                            if (vendor.next().getAdapterName().startsWith("ADCAFFE")) {
                                vendor.remove();
                            }
                        }
                        // Binary search for the insertion point in a tier kept in descending cpm
                        // order. It ends with start at the first index whose cpm is not above the
                        // new one, so a tie goes before existing equal entries. Example: cpms 5,
                        // 3, 1 and new 3: mid 1 (3 >= 3) sets end 0, then mid 0 (3 < 5) sets start
                        // 1, the loop ends, and the insert at 1 gives 5, 3 (new), 3, 1.
                        int targetIndex = 0;
                        int start = 0;
                        int end = vendors.size() - 1;
                        while (start <= end) {
                            targetIndex = (start + end) / 2;
                            if (config.getCpm() >= vendors.get(targetIndex).getCpm()) {
                                end = targetIndex - 1;
                            } else {
                                start = targetIndex + 1;
                            }
                        }
                        // After the loop, start is either targetIndex or targetIndex + 1, so the
                        // index used equals start; a tier emptied by the removals skips the loop
                        // and inserts at 0.
                        vendors.add(targetIndex < start ? start : targetIndex, config);
                    } else {
                        WaterfallItem item = new WaterfallItem(config, WaterfallItem.priorityOf(topItem) - 1);
                        items.add(0, item);
                    }
                }
            }
        }

        public List<WaterfallItem> getItems() {
            return items;
        }

        /**
         * Overridable factory; a null return makes parseVendors skip that entry.
         */
        public AcbVendorConfig createVendor(Map<String, ?> placementConfigAsMap, String placementId, VendorCommonConfig vendorCommonConfig) {
            return AcbVendorConfig.fromMap(placementConfigAsMap, placementId, vendorCommonConfig);
        }

        /**
         * Scans the top tier only while vendors have flash enabled, stopping at the first one that
         * does not, and removes the first vendor there whose adapter name starts with "ADCAFFE".
         * Returns true only when a vendor was removed.
         */
        public boolean removeAdCaffeVendor() {
            if (items.size() == 0) {
                return false;
            }
            WaterfallItem topItem = items.get(0);
            // i tracks the position of the current vendor for the index-based removal.
            int i = -1;
            for (AcbVendorConfig vendor : WaterfallItem.vendorsOf(topItem)) {
                if (!vendor.isFlashEnable()) {
                    break;
                }
                ++i;
                if (vendor.getAdapterName().startsWith("ADCAFFE")) {
                    // Returning right after the removal keeps the for-each from calling next on
                    // the modified list, which would throw ConcurrentModificationException.
                    WaterfallItem.vendorsOf(topItem).remove(i);
                    return true;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            return super.toString() + ": { " +
                    "\n\twaterfallItemList=" + items +
                    "\n}";
        }


    }

    /**
     * Settings shared by every vendor of one placement; the same instance goes to each
     * AcbVendorConfig the waterfall creates.
     */
    public static class VendorCommonConfig {

        public String plcType;
        public boolean preCacheIcon;
        public boolean preCacheImage;
        public boolean preCacheVideo;
        public int delayClickableInMillis;
        public AcbPolicyConfig policyConfig;


        public String tagId;

        public AcbVendorConfig.IntRange sizeConfig;

        public AcbVendorConfig.FlashConfig flashButtonConfig;

        public VendorCommonConfig(String plcType, Map<String, ?> placementConfigAsMap) {

            this.plcType = plcType;
            preCacheIcon = MapUtils.getBoolean(placementConfigAsMap, false, "preCacheIcon");
            preCacheImage = MapUtils.getBoolean(placementConfigAsMap, false, "preCacheImage");
            preCacheVideo = MapUtils.getBoolean(placementConfigAsMap, false, "preCacheVideo");

            delayClickableInMillis = MapUtils.getInt(placementConfigAsMap, 0, "delayClickableInMillisSecond");
            policyConfig = AcbPolicyConfig.fromMap(MapUtils.getMap(placementConfigAsMap, "policy"));

            tagId = MapUtils.getString(placementConfigAsMap, "", "tagid");
            String strategyId = MapUtils.getString(placementConfigAsMap, "", "strategyId");

            // Size and flash-button settings are built only for rewarded video, interstitial,
            // express and splash; for other types sizeConfig and flashButtonConfig stay null.
            if (plcType.equals(AcbAdType.REWARDED_VIDEO.getPlcType())||plcType.equals(AcbAdType.INTERSTITIAL.getPlcType())||plcType.equals(AcbAdType.EXPRESS.getPlcType())||plcType.equals(AcbAdType.SPLASH.getPlcType())) {
                // The screen size from AdCaffeManager is the starting value and is kept when the
                // map has no "size" section.
                int width = AdCaffeManager.getInstance(AppContextProvider.getContext()).getScreenWidth();
                int height = AdCaffeManager.getInstance( AppContextProvider.getContext()).getScreenHeight();
                Map<String, ?> sizeConfigAsMap = MapUtils.getMap(placementConfigAsMap, "size");
                // These defaults apply only when a size section exists but lacks a key or holds a
                // negative value: width 320 for interstitial, else 300; height 480 for express,
                // else 250.
                int defaultWidth = plcType.equals(AcbAdType.INTERSTITIAL.getPlcType()) ? 320 : 300;
                int defaultHeight = plcType.equals(AcbAdType.EXPRESS.getPlcType()) ? 480 : 250;
                if (sizeConfigAsMap != null) {
                    width = MapUtils.getInt(sizeConfigAsMap, defaultWidth, "width");
                    if (width < 0) {
                        width = defaultWidth;
                    }
                    height = MapUtils.getInt(sizeConfigAsMap, defaultHeight, "height");
                    if (height < 0) {
                        height = defaultHeight;
                    }
                }
                // The floor of 250 wide and 300 high applies to screen and configured sizes alike.
                // Example: an interstitial with size {width: 200} keeps 200, which rises to 250,
                // while the missing height takes 250, which rises to 300, giving 250 by 300.
                if (width < 250) {
                    width = 250;
                }
                if (height < 300) {
                    height = 300;
                }
                sizeConfig = new AcbVendorConfig.IntRange(width, height);

                // Built even when "flashButton" is absent, with enabled true, preload read from
                // "needBubble" as false, count -1 and interval 1000, the interval widened to long.
                Map<String, ?> flashButtonConfigAsMap = MapUtils.getMap(placementConfigAsMap, "flashButton");
                flashButtonConfig = new AcbVendorConfig.FlashConfig();
                flashButtonConfig.setEnabled(MapUtils.getBoolean(flashButtonConfigAsMap, true, "enable"));
                flashButtonConfig.setPreload(MapUtils.getBoolean(flashButtonConfigAsMap, false, "needBubble"));
                flashButtonConfig.setCount(MapUtils.getInt(flashButtonConfigAsMap, -1, "animationCount"));
                flashButtonConfig.setInterval((long) MapUtils.getInt(flashButtonConfigAsMap, 1000, "animationInterval"));
            }

        }

        /**
         * Static accessor used by WaterfallItem to read a vendor's plc type for the splash timeout
         * fallback.
         */
        public static String plcTypeOf(VendorCommonConfig config) {
            return config.plcType;
        }

        public AcbVendorConfig.IntRange getSizeConfig() {
            return sizeConfig;
        }

        public AcbVendorConfig.FlashConfig getFlashButtonConfig() {
            return flashButtonConfig;
        }

        public String getPlcType() {
            return plcType;
        }

        public AcbPolicyConfig getPolicyConfig() {
            return policyConfig;
        }

        public String getTagId() {
            return tagId;
        }

        public boolean isPreCacheIcon() {
            return preCacheIcon;
        }

        public boolean isPreCacheImage() {
            return preCacheImage;
        }

        @Override
        public String toString() {
            // Lists only the pre-cache flags and click delay, not size, flash or policy settings.
            final StringBuilder sb = new StringBuilder("AcbvendorCommonConfig{");
            sb.append("isPreCacheIcon=").append(preCacheIcon);
            sb.append(", isPreCacheImage=").append(preCacheImage);
            sb.append(", isPreCacheVideo=").append(preCacheVideo);
            sb.append(", delayClickableInMillisSecond=").append(delayClickableInMillis);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Not a static class, so it can only be created with an enclosing AcbAdPlacementConfig, as
     * parse does; enabled defaults to false.
     */
    public class ShowPreemptionConfig {

        public boolean enabled = false;

        public ShowPreemptionConfig(Map<String, ?> configAsMap) {
            enabled = MapUtils.getBoolean(configAsMap,false,"enable");
        }


        public boolean isEnabled() {
            return enabled;
        }
    }


}
