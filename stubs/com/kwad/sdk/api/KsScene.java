/* Stand-in for the Kuaishou SDK's ad request (see KsAdSDK). */
package com.kwad.sdk.api;

public class KsScene {

    public final long posId;

    private KsScene(long posId) {
        this.posId = posId;
    }

    public static class Builder {
        private final long posId;

        public Builder(long posId) {
            this.posId = posId;
        }

        public KsScene build() {
            return new KsScene(posId);
        }
    }
}
