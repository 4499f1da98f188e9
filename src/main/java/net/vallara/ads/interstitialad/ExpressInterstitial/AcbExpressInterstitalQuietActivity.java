package net.vallara.ads.interstitialad.ExpressInterstitial;

/**
 * The express interstitial page for a quiet show (the ringer is off): the same page.
 */
public class AcbExpressInterstitalQuietActivity extends AcbExpressInterstitialActivity {
}
