/* Stand-in for a Kuaishou native ad (see KsAdSDK): placeholder texts. */
package com.kwad.sdk.api;

public class KsNativeAd {

    public final long posId;

    public KsNativeAd(long posId) {
        this.posId = posId;
    }

    public String getAppName() {
        return "Kuaishou ad " + posId;
    }

    public String getAdDescription() {
        return "A placeholder ad from the Kuaishou stand-in";
    }

    public String getAppIconUrl() {
        return "";
    }
}
