/*
 * Subclasses expose the ad's title, subtitle and icon URL as strings for the app to place in its
 * own views.
 */
package net.vallara.ads.base;

import app.ads.core.ad.LoadedAd;

/**
 * A loaded native ad: the parts the app lays out itself.
 */
public abstract class AcbNativeAd extends LoadedAd {

    public AcbNativeAd(AcbVendorConfig config) {
        super(config);
    }

    public abstract String getTitle();

    public abstract String getSubtitle();

    public abstract String getIconUrl();
}
