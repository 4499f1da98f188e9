/* Stand-in for a Kuaishou rewarded video (see KsAdSDK). */
package com.kwad.sdk.api;

public class KsRewardVideoAd {

    public final long posId;

    public KsRewardVideoAd(long posId) {
        this.posId = posId;
    }
}
