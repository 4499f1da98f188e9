package net.vallara.ads.interstitialad.NativeInterstitial;

/**
 * The native interstitial page for a quiet show (the ringer is off): the same page.
 */
public class AcbNativeInterstitalQuietActivity extends AcbNativeInterstitialActivity {
}
