/*
 * Holds one ad vendor's settings for a placement waterfall and builds them from a nested config
 * map. fromMap creates a Builder, and populateBuilder reads each key through MapUtils, applying
 * defaults and clamping some values. build then returns the filled config only when both an
 * adapter and an id array are set. createVendorConfig builds such a map in code for a single
 * bidding id and then overrides cpm and ecpm. Several getters read through the shared
 * placementConfig or adapterConfig, so those must be set before they are called.
 */
package net.vallara.ads.base;

import android.net.ConnectivityManager;

import app.remoteconfig.RemoteConfig;
import sdk.ads.core.common.utils.MapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.vallara.ads.loadcontroller.AcbAdPlacementConfig;

/**
 * Per-vendor settings for one waterfall entry of a placement. They are filled from a config map
 * through Builder and populateBuilder.
 */
public class AcbVendorConfig implements Cloneable {
    /**
     * Used as the field default and also by NetworkType.get when the key is null or unknown.
     */
    public static final NetworkType DEFAULT_NETWORK_TYPE = NetworkType.ALL; //value: 0
    /**
     * Fallback for showPreemptionRatio; populateBuilder also uses it in place of any configured
     * value below 1.
     */
    public static final Float DEFAULT_PREEMPTION_RATIO = 2.0f;

    /**
     * 每次load会刷新的广告个数
     */
    public int countPerLoad = 1;

    /**
     * 每次load的count总和
     */
    public int loadCount = 1;

    /**
     * 广告cpm 单价 $
     */
    public float cpm = 0;

    /**
     * Created by Builder.withAdapter from the adType string. build returns null while it is unset,
     * and getAdapterName, getLiveTime, setAdType and describe dereference it.
     */
    public AdapterConfig adapterConfig;

    /**
     * 在库的config内部引用placementConfig
     */
    public AcbAdPlacementConfig.VendorCommonConfig placementConfig;

    /**
     * 对应的参与者
     */
    public String placementName = "null";

    /**
     * 广告id
     */
    public String[] ids = null;

    /**
     * 是否接入bidding
     */
    public boolean bidding;

    /**
     * 实时竞价获得的ecpm价格 $
     */
    public float realtimeBiddingPrice = -1;

    /**
     * 在库的config中获取
     */
    public float ecpm = -1;

    /**
     * 网络策略
     */
    public NetworkType networkType = DEFAULT_NETWORK_TYPE;

    /**
     * 价格计算时加权
     */
    public float priceRatio = 1f;

    /**
     * 广告样式
     */
    public String uiStyle = "";

    /**
     * Filled from the closeButtonStyle key, which populateBuilder defaults to TYPE_2 when it is
     * absent.
     */
    public String closeButtonStyle = "";

    /**
     * flash
     */
    public boolean flashEnable = false;

    /**
     * Read from flashCount; populateBuilder defaults it to -1 when the key is missing.
     */
    public int flashCount;

    /**
     * Read from flashInterval as an int and widened to long; defaults to 1000.
     */
    public long flashInterval;

    /**
     * other
     */
    public Map<String, ?> configMap;

    /**
     * populateBuilder copies every entry of the source map into this HashMap with putAll, so
     * adding or removing keys here does not change configMap.
     */
    public Map<String, Object> rawConfig = new HashMap<>();

    /**
     * ad content type
     */
    public static final int ONLY_APP_AD = 1;
    public static final int ONLY_LINK_AD = 2;
    public static final int BOTH_AD = 3;

    /**
     * 广告内容过滤类型, 默认都支持
     * 1: only app ad
     * 2: only link ad
     * 3: 都支持, 默认是3
     */
    public int adContentType = 3;

    /**
     * Taken from contentUrl, or an empty string when that key is absent.
     */
    public String contentUrl;
    /**
     * coins最大值
     */
    public int rewardedCoinsMax = 1;

    /**
     * coins最小值
     */
    public int rewardedCoinsMin = 1;

    /**
     * Always at least 1 when filled by populateBuilder; withPreemptionRatio itself does no range
     * check.
     */
    public float showPreemptionRatio = DEFAULT_PREEMPTION_RATIO;

    public AcbVendorConfig() {
    }

    /**
     * Sets both prices together; createVendorConfig uses it to give cpm and ecpm the same value
     * after building.
     */
    public final void setCpmAndEcpm(float cpm, float ecpm) {
        this.cpm = cpm;
        this.ecpm = ecpm;
    }

    public float getShowPreemptionRatio() {
        return showPreemptionRatio;
    }

    public AcbAdPlacementConfig.VendorCommonConfig getPlacementConfig() {
        return placementConfig;
    }

    public boolean isFlashEnable() {
        return flashEnable;
    }

    public boolean isBidding() {
        return bidding;
    }

    public static NetworkType getDefaultNetworkType() {
        return DEFAULT_NETWORK_TYPE;
    }

    /**
     * Returns the type held by AdapterConfig, which stores it upper-cased; throws
     * NullPointerException if adapterConfig is unset.
     */
    public String getAdapterName() {
        return adapterConfig.name();
    }

    /**
     * Returns null when build finds ids or adapterConfig unset; ids stays null when
     * MapUtils.getList finds no id list.
     */
    public static AcbVendorConfig fromMap(final Map<String, ?> config, final String placementName, final AcbAdPlacementConfig.VendorCommonConfig placementConfig) {
        Builder builder = new Builder();
        populateBuilder(builder, config, placementName, placementConfig);
        return builder.build();
    }

    /**
     * Builds a single-id bidding vendor from a map made in code. The bidding value equals the
     * string populateBuilder compares against, so bidding is true, and the id list holds only
     * vendorId. The map has no cpmInfo or ecpm, so the parsed prices are replaced afterwards by
     * cpm for both: cpm 1.5 gives cpm=1.5 and ecpm=1.5. The null check covers build returning
     * null.
     */
    public static AcbVendorConfig createVendorConfig(final String vendorName, final String placementName, final float cpm, final AcbAdPlacementConfig.VendorCommonConfig placementConfig, final String vendorId) {
        AcbVendorConfig config = null;

        Map<String, Object> vendorCfg = new HashMap<>();
        vendorCfg.put("adType", vendorName);
        vendorCfg.put("bidding", "bidding");
        // Kept only in configMap and rawConfig; populateBuilder reads no id_constrain key.
        vendorCfg.put("id_constrain", "adcaffepanda_000");
        List<String> ids = new ArrayList<>();
        ids.add(vendorId);
        vendorCfg.put("id", ids);
        config = AcbVendorConfig.fromMap(vendorCfg, placementName, placementConfig);
        if (config != null) {
            config.setCpmAndEcpm(cpm, cpm);
        }

        return config;
    }

    /**
     * Mutable min/max pair; getDisplayLimits returns one from the placement config.
     */
    public static class IntRange {
        public IntRange(int minValue, int maxValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        public int getMaxValue() {
            return maxValue;
        }

        public int getMinValue() {
            return minValue;
        }

        public int minValue;
        public int maxValue;
    }

    /**
     * Replaces the initial -1 once a real-time bid price is known; describe prints this value.
     */
    public void setRealtimeBiddingPrice(float realtimeBiddingPrice) {
        this.realtimeBiddingPrice = realtimeBiddingPrice;
    }

    @Deprecated
    public void updateAdapterConfig(int liveTime, int frequencyCap, int frequencyTime) {
        adapterConfig.updateAdapterConfig(liveTime, frequencyCap, frequencyTime);
    }

    /**
     * AdapterConfig upper-cases the new type, so getAdapterName returns, for example, ABC for abc.
     */
    public void setAdType(String adType) {
        adapterConfig.setAdType(adType);
    }

    /**
     * Flash button options supplied by the placement config through getFlashConfig. They are
     * separate from the flashEnable, flashCount and flashInterval fields parsed into this vendor
     * config.
     */
    public static class FlashConfig {
        public int count = -1;
        public long interval = 1000;
        public boolean enabled = true;
        public boolean preload = false;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setInterval(long interval) {
            this.interval = interval;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public long getInterval() {
            return interval;
        }

        public void setPreload(boolean preload) {
            this.preload = preload;
        }

        public boolean isPreload() {
            return preload;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public void setListener(AcbAdPlacementConfig.WaterfallItem listener) {}

    /**
     * netType is compared with ConnectivityManager.TYPE_WIFI, so callers pass a connectivity type
     * constant. For example, with ONLY_NOT_WIFI a mobile type returns true and TYPE_WIFI returns
     * false.
     */
    public boolean isNetworkAllowed(int netType) {
        switch (networkType) {
            case ALL:
                return true;
            case ONLY_WIFI:
                return netType == ConnectivityManager.TYPE_WIFI;
            case ONLY_NOT_WIFI:
                return netType != ConnectivityManager.TYPE_WIFI;
            default:
        }
        return false;
    }

    /**
     * Delegates to the placement config's size settings, so placementConfig must be set.
     */
    public IntRange getDisplayLimits() {
        return getPlacementConfig().getSizeConfig();
    }

    /**
     * Prefixes each id with an underscore, then deletes the first character, which joins the ids:
     * [a, b] gives a_b. Null or empty ids give an empty string.
     */
    public String getIdsKey() {
        if (ids == null || ids.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            sb.append("_" + ids[i]);
        }
        sb.deleteCharAt(0);
        return sb.toString();
    }

    public String getCloseButtonStyle() {
        return closeButtonStyle;
    }

    public Map<String, ?> getConfigMap() {
        return configMap;
    }

    public int getCountPerLoad() {
        return countPerLoad;
    }

    public float getCpm() {
        return cpm;
    }

    public float getEcpm() {
        return ecpm;
    }

    /**
     * Comes from the placement config, not from the flash fields on this object.
     */
    public FlashConfig getFlashConfig() {
        return getPlacementConfig().getFlashButtonConfig();
    }

    public int getFlashCount() {
        return flashCount;
    }

    public long getFlashInterval() {
        return flashInterval;
    }

    /**
     * Resolved by AdapterConfig, which uses a non-negative remote value before the stored
     * liveTime.
     */
    public int getLiveTime() {
        return adapterConfig.getLiveTime();
    }

    public int getLoadCount() {
        return loadCount;
    }

    public String getPlacementName() {
        return placementName;
    }

    /**
     * Returns the placement config's plcType, not placementName.
     */
    public String getPlacementId() {
        return placementConfig.getPlcType();
    }

    public String[] getIdArray() {
        return ids;
    }

    public AcbPolicyConfig getPolicyConfig() {
        return placementConfig.getPolicyConfig();
    }

    public float getRealtimeBiddingPrice() {
        return realtimeBiddingPrice;
    }

    public int getRewardedCoinsMax() {
        return rewardedCoinsMax;
    }

    public int getRewardedCoinsMin() {
        return rewardedCoinsMin;
    }


    @Override
    public String toString() {
        // Maps the three known content-type codes to labels; any other code is printed as its
        // number.
        String adContentTypeValue;
        if (adContentType == ONLY_APP_AD) {
            adContentTypeValue = "App";
        } else if (adContentType == ONLY_LINK_AD) {
            adContentTypeValue = "Link";
        } else if (adContentType == BOTH_AD) {
            adContentTypeValue = "Both";
        } else {
            adContentTypeValue = String.valueOf(adContentType);
        }
        return super.toString() + ": { "
                + "\n\tadType=" + adapterConfig
                + "\n\tcpmInfo=" + cpm
                + "\n\tecpm=" + ecpm
                + "\n\tids=" + Arrays.asList(ids)
                + "\n\tloadCount=" + loadCount
                + "\n\tcountPerLoad=" + countPerLoad
                + "\n\tnetworkType=" + networkType
                + "\n\tpriceRatio=" + priceRatio
                + "\n\tadContentType=" + adContentTypeValue
                + "\n\tuiStyle=" + uiStyle
                + "\n\tcloseButtonStyle=" + closeButtonStyle
                + "\n" + "}";
    }

    public Map<String, Object> getRawConfigMap() {
        return rawConfig;
    }

    /**
     * Like getIdsKey, but wraps each id in braces: [a, b] gives {a}_{b}.
     */
    public String getIdsFormatted() {
        if (ids == null || ids.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            sb.append("_{" + ids[i] + "}");
        }
        sb.deleteCharAt(0);
        return sb.toString();
    }

    public String getPlacementTag() {
        return placementConfig.getTagId();
    }

    public String getUiStyle() {
        return uiStyle;
    }

    public AdapterConfig getAdapterConfig() {
        return adapterConfig;
    }

    /**
     * value is the numeric code; config strings are matched against its decimal text.
     */
    public enum NetworkType {
        ALL(0), //value: 0
        ONLY_WIFI(1),
        ONLY_NOT_WIFI(2);
        public int value;
        public static final HashMap<String, NetworkType> stringMap = new HashMap<>();

        static {
            for (NetworkType c : values()) {
                stringMap.put(String.valueOf(c.value), c);
            }
        }

        NetworkType(int v) {
            this.value = v;
        }

        /**
         * A null key or an unmatched one, such as wifi or 3, falls back to ALL.
         */
        public static NetworkType get(String key) {
            NetworkType defValue = getDefaultNetworkType();
            if (key == null) {
                return defValue;
            }
            NetworkType result = stringMap.get(key);
            return result == null ? defValue : result;
        }
    }

    /**
     * Mutates the wrapped config in place, and build returns that same object rather than a copy.
     * Calling setters on a Builder after build therefore changes the returned config.
     */
    public static class Builder {

        public final AcbVendorConfig config;

        public Builder() {
            this(new AcbVendorConfig());
        }

        public Builder(final AcbVendorConfig config) {
            this.config = config;
        }

        /**
         * A negative cpm is stored as 0.
         */
        public Builder withCpm(float cpm) {
            if (cpm < 0) {
                config.cpm = 0;
            } else {
                config.cpm = cpm;
            }
            return this;
        }

        public Builder withAdContentType(int adContentType) {
            config.adContentType = adContentType;
            return this;
        }

        public Builder withFlashInterval(long flashInterval) {
            config.flashInterval = flashInterval;
            return this;
        }

        public Builder withUiStyle(String uiStyle) {
            config.uiStyle = uiStyle;
            return this;
        }

        public Builder withAdapter(String adType) {
            config.adapterConfig = new AdapterConfig(adType);
            return this;
        }

        public Builder withConfigMap(Map<String, ?> configMap) {
            config.configMap = configMap;
            return this;
        }

        public Builder withNetworkType(NetworkType networkType) {
            config.networkType = networkType;
            return this;
        }

        public Builder withPlacementConfig(AcbAdPlacementConfig.VendorCommonConfig placementConfig) {
            config.placementConfig = placementConfig;
            return this;
        }

        public Builder withBidding(boolean bidding) {
            config.bidding = bidding;
            return this;
        }

        public Builder withIds(String... ids) {
            config.ids = ids;
            return this;
        }

        /**
         * Returns null unless both adapterConfig and ids were set; all other fields may keep their
         * defaults.
         */
        public AcbVendorConfig build() {
            return config.adapterConfig != null && config.ids != null ? config : null;
        }

        public Builder withEcpm(float ecpm) {
            config.ecpm = ecpm;
            return this;
        }

        /**
         * Values below 1 become 1, so 0 or -3 are stored as 1.
         */
        public Builder withCountPerLoad(int countPerLoad) {
            if (countPerLoad < 1) {
                config.countPerLoad = 1;
            } else {
                config.countPerLoad = countPerLoad;
            }
            return this;
        }

        public Builder withCloseButtonStyle(String closeButtonStyle) {
            config.closeButtonStyle = closeButtonStyle;
            return this;
        }

        public Builder withFlashEnable(boolean flashEnable) {
            config.flashEnable = flashEnable;
            return this;
        }

        /**
         * Negative ratios reset to 1, while 0 is kept as given.
         */
        public Builder withPriceRatio(float priceRatio) {
            if (priceRatio < 0) {
                config.priceRatio = 1;
            } else {
                config.priceRatio = priceRatio;
            }
            return this;
        }

        public Builder withFlashCount(int flashCount) {
            config.flashCount = flashCount;
            return this;
        }

        public Builder withContentUrl(String contentUrl) {
            config.contentUrl = contentUrl;
            return this;
        }

        public Builder withPlacementName(String placementName) {
            config.placementName = placementName;
            return this;
        }

        public Builder withPreemptionRatio(float preemptionRatio) {
            config.showPreemptionRatio = preemptionRatio;
            return this;
        }

        /**
         * Values below 1 become 1, as in withCountPerLoad.
         */
        public Builder withLoadCount(int loadCount) {
            if (loadCount < 1) {
                config.loadCount = 1;
            } else {
                config.loadCount = loadCount;
            }
            return this;
        }

        public Builder withRewardedCoinsMax(int max) {
            config.rewardedCoinsMax = max;
            return this;
        }

        public Builder withRewardedCoinsMin(int min) {
            config.rewardedCoinsMin = min;
            return this;
        }
    }

    /**
     * One-line summary for logging; adapterConfig must be set because getAdapterName dereferences
     * it.
     */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("vendor -> ");
        sb.append("( placement => " + getPlacementName() + ", ");
        sb.append("name => " + getAdapterName() + ", ");
        sb.append("CPM => " + getCpm() + ", ");
        sb.append("ecpm => " + getEcpm() + ", ");
        sb.append("realtimeBiddingPrice => " + getRealtimeBiddingPrice() + ", ");
        sb.append("id => " + getIdsFormatted() + " )");
        return sb.toString();
    }

    /**
     * Each MapUtils call takes the map, a default and then a key path into nested maps, such as
     * cpmInfo followed by the country code. The builder's config receives every parsed value.
     */
    public static void populateBuilder(final AcbVendorConfig.Builder builder, final Map<String, ?> config, final String placementName, final AcbAdPlacementConfig.VendorCommonConfig placementConfig) {
        // -2 marks an ecpm not found at a lookup step, which keeps it distinct from an explicit -1
        // in the map.
        float defualtECpm = -2;
        float defualtCpm = -1;

        builder.withConfigMap(config);
        builder.withAdapter(MapUtils.getString(config, "", "adType"));
        builder.withContentUrl(MapUtils.getString(config, "", "contentUrl"));
        // Non-string entries in the id list are dropped. If the list is absent, ids stays null and
        // build returns null.
        List<Object> idsObject = MapUtils.getList(config, "id");
        if (idsObject != null) {
            List<String> ids = new ArrayList<>();
            for (Object id : idsObject) {
                if (id instanceof String) {
                    ids.add((String) id);
                }
            }

            String[] vendorIds = new String[ids.size()];
            ids.toArray(vendorIds);
            builder.withIds(vendorIds);
        }
        // The country comes from remote config with CN as its default; the Locale fallback runs
        // only if that call returns null.
        String countryCode = RemoteConfig.getStringOrDefault("CN", "country");
        if (countryCode == null) {
            countryCode = Locale.getDefault().getCountry();
        }
        // Lookup order is cpmInfo.<country>, then cpmInfo.others, then 0. With country US and
        // cpmInfo holding only others=0.8, the first lookup returns -1, so cpm becomes 0.8.
        float cpm = MapUtils.getFloat(config, defualtCpm, "cpmInfo", countryCode);
        if (cpm < 0) {
            cpm = MapUtils.getFloat(config, 0f, "cpmInfo", "others");
        }
        builder.withCpm(cpm);

        // Lookup order is a flat ecpm value, then ecpm.<country>, then ecpm.others with -1 as the
        // last default. A found value of -1 or more ends the search; for example, ecpm holding
        // only others=0.5 gives -2, then -2, then 0.5.
        float ecpm = MapUtils.getFloat(config, defualtECpm, "ecpm");
        if (ecpm < -1) {
            ecpm = MapUtils.getFloat(config, defualtECpm, "ecpm", countryCode);

            if (ecpm < -1) {
                ecpm = MapUtils.getFloat(config, defualtCpm, "ecpm", "others");
            }
        }
        builder.withEcpm(ecpm);

        builder.withCountPerLoad(MapUtils.getInt(config, 1, "countPerLoad"));
        builder.withLoadCount(MapUtils.getInt(config, 1, "loadCount"));
        // A missing key yields null here, which NetworkType.get turns into ALL.
        String networkType = MapUtils.getString(config, null, "networkType");
        builder.withNetworkType(NetworkType.get(networkType));
        builder.withPriceRatio(MapUtils.getFloat(config, 1f, "priceRatio"));
        builder.withUiStyle(MapUtils.getString(config, "", "uiStyle"));
        builder.withCloseButtonStyle(MapUtils.getString(config, "TYPE_2", "closeButtonStyle"));
        builder.withPlacementName(placementName);
        //flash
        builder.withFlashEnable(MapUtils.getBoolean(config, false, "flashEnable"));
        builder.withFlashCount(MapUtils.getInt(config, -1, "flashCount"));
        builder.withFlashInterval((long) MapUtils.getInt(config, 1000, "flashInterval"));

        builder.withRewardedCoinsMax(MapUtils.getInt(config, 1, "rewardedCoins", "max"));
        builder.withRewardedCoinsMin(MapUtils.getInt(config, 1, "rewardedCoins", "min"));

        // Only the exact string bidding enables bidding; a missing key or any other value gives
        // false.
        String biddingTypeString = MapUtils.getString(config, "non-bidding", "bidding");
        boolean bidding = biddingTypeString.equals("bidding");
        builder.withBidding(bidding);

        builder.withPlacementConfig(placementConfig);

        // Copies every original entry into rawConfig, including keys not parsed above.
        builder.config.rawConfig.putAll(config);

        // Matches adContentType.adTypeFilter ignoring case. app and link narrow the type, and
        // both, an empty value or anything else gives BOTH_AD.
        String adTypeFilter = MapUtils.getString(config, "", "adContentType", "adTypeFilter");
        if (adTypeFilter.equalsIgnoreCase("app")) {
            builder.withAdContentType(AcbVendorConfig.ONLY_APP_AD);
        } else if (adTypeFilter.equalsIgnoreCase("link")) {
            builder.withAdContentType(AcbVendorConfig.ONLY_LINK_AD);
        } else if (adTypeFilter.equalsIgnoreCase("both")) {
            builder.withAdContentType(AcbVendorConfig.BOTH_AD);
        } else { // 默认支持两种类型
            builder.withAdContentType(AcbVendorConfig.BOTH_AD);
        }

        // Ratios below 1, including 0 and negatives, are replaced with 2.0: 0.5 becomes 2.0, while
        // 1.5 is kept.
        float preemptionRatio = MapUtils.getFloat(config, AcbVendorConfig.DEFAULT_PREEMPTION_RATIO, "showPreemptionRatio");
        if (preemptionRatio < 1) {
            preemptionRatio = AcbVendorConfig.DEFAULT_PREEMPTION_RATIO;
        }
        builder.withPreemptionRatio(preemptionRatio);
    }
}
