/*
 * Holds an ad adapter's type name plus local timing and frequency values. Each getter first asks
 * RemoteConfig under adAdapter, then the lower-cased type, then the setting key, and passes the
 * local field as the default. The local values are set through updateAdapterConfig.
 */
package net.vallara.ads.base;

import app.remoteconfig.RemoteConfig;

import java.io.Serializable;
import java.util.Locale;

public class AdapterConfig implements Serializable {

    public String adType;
    public int liveTime;
    public int frequencyTime;
    public int frequencyCap;
    public int defaultMinShowTime = 3;

    /**
     * Stored upper-cased with the English locale, so the device locale does not change it; lookups
     * lower-case it again.
     */
    public AdapterConfig(String adtype) {
        adType = adtype.toUpperCase(Locale.ENGLISH);
    }

    public int getFrequencyCap() {
        return RemoteConfig.getIntOrDefault(frequencyCap, "adAdapter", adType.toLowerCase(Locale.ENGLISH), "frequencyCap");
    }

    /**
     * A negative remote value falls back to the local field; getFrequencyCap returns the remote
     * value without this check.
     */
    public int getFrequencyTime() {
        int time = RemoteConfig.getIntOrDefault(frequencyTime, "adAdapter", adType.toLowerCase(Locale.ENGLISH), "frequencyTime");
        return time < 0 ? frequencyTime : time;
    }

    public int getLiveTime() {
        int livetime = RemoteConfig.getIntOrDefault(liveTime, "adAdapter", adType.toLowerCase(Locale.ENGLISH), "expireTime");
        return livetime < 0 ? liveTime : livetime;
    }

    /**
     * The default is 3 until the four-argument updateAdapterConfig changes it.
     */
    public int getMinShowTime() {
        int minshowtime = RemoteConfig.getIntOrDefault(defaultMinShowTime, "adAdapter", adType.toLowerCase(Locale.ENGLISH), "minShowTime");
        return minshowtime < 0 ? defaultMinShowTime : minshowtime;
    }

    public String name() {
        return adType;
    }

    /**
     * Returns the value as stored, which is upper-cased.
     */
    public String setAdType(String adType) {
        return this.adType = adType.toUpperCase(Locale.ENGLISH);
    }

    @Override
    public String toString() {
        String info = "name" + "  " + name() + "liveTime" + "  " + getLiveTime()
                + "frequencyCap" + "  " + getFrequencyCap() + "frequencyTime" + "  " + getFrequencyTime();
        return info;
    }

    @Deprecated
    public void updateAdapterConfig(int liveTime, int frequencyCap, int frequencyTime) {
        this.liveTime = liveTime;
        this.frequencyCap = frequencyCap;
        this.frequencyTime = frequencyTime;
    }

    public void updateAdapterConfig(int liveTime, int frequencyCap, int frequencyTime, int minShowTime) {
        this.liveTime = liveTime;
        this.frequencyCap = frequencyCap;
        this.frequencyTime = frequencyTime;
        this.defaultMinShowTime = minShowTime;
    }
}
