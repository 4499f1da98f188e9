/*
 * Builds native-ad interstitial screens along two paths. inflateNativeAdView takes its ids from a
 * NativeLayoutIds and a NativeAdLayout. createInterstitialView uses a ViewType's pair of layouts
 * with fixed ids, then styles the close button and applies per-effect layout changes. Both paths
 * call bindNativeAdView, which wraps the ad content in a NativeAdContainerView, registers the
 * subviews it finds by id, and fills them from the ad. The static debug fields change the title
 * and icon only while logging is enabled.
 */
package net.vallara.ads.interstitialad.NativeInterstitial.UI;

import android.app.Activity;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sdk.ads.core.base.container.NativeAdContainerView;
import sdk.ads.core.base.container.NativeAdLayout;
import app.nativead.NativeInterstitialAd;
import app.nativead.layout.NativeLayoutIds;

import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import net.vallara.ads.R;
import net.vallara.ads.base.AcbNativeAd;
import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;
import net.vallara.ads.common.utils.AcbLog;

public class NativeAdViewFactory {
    public enum ViewType {
        /**
         * The first resource is the outer screen and the second is the ad content placed inside
         * it.
         */
        EFFECT_4(R.layout.acb_native_interstitial_effect_4, R.layout.acb_native_interstitial_effect_4_content),
        EFFECT_5(R.layout.acb_native_interstitial_effect_5, R.layout.acb_native_interstitial_effect_5_content),
        EFFECT_6(R.layout.acb_native_interstitial_effect_6, R.layout.acb_native_interstitial_effect_6_content),
        EFFECT_7(R.layout.acb_native_interstitial_effect_7, R.layout.acb_native_interstitial_effect_7_content),
        EFFECT_388_690_C(R.layout.acb_native_interstitial_effect_388_690_c, R.layout.acb_native_interstitial_effect_388_690_c_content),
        EFFECT_LAND(R.layout.acb_native_interstitial_effect_land, R.layout.acb_native_interstitial_effect_land_content);

        public static final HashMap<String, ViewType> stringMap = new HashMap<>();

        static {
            for (ViewType type : values()) {
                // Keys are the lowercased constant names, such as "effect_388_690_c".
                stringMap.put(type.toString().toLowerCase(Locale.ENGLISH), type);
            }
        }

        public int resID;
        public int contentResID;

        ViewType(int resID, int contentResID) {
            this.resID = resID;
            this.contentResID = contentResID;
        }

        public int getContentResID() {
            return contentResID;
        }

        public int getResID() {
            return resID;
        }

        public static ViewType get(String key) {
            ViewType type = stringMap.get(key.toLowerCase(Locale.ENGLISH));
            if (type == null) {
                // An unknown key falls back to EFFECT_4, the first declared effect.
                return EFFECT_4;
            }
            return type;
        }


    }

    public enum CloseButtonType {
        TYPE_0(0),
        /**
         * An image id of 0 on TYPE_0 marks a button to hide rather than an image to set.
         */
        TYPE_1(R.mipmap.acb_native_interstitial_closebutton_translucent),
        TYPE_2(R.mipmap.acb_native_interstitial_closebutton),
        TYPE_3(R.mipmap.acb_native_interstitial_closebutton_gray);

        public static final HashMap<String, CloseButtonType> stringMap = new HashMap<>();

        static {
            for (CloseButtonType type : values()) {
                stringMap.put(type.toString().toLowerCase(Locale.ENGLISH), type);
            }
        }

        public int imgResId;

        CloseButtonType(int imgResId) {
            this.imgResId = imgResId;
        }

        public static CloseButtonType get(String key, String vendor) {
            CloseButtonType type = stringMap.get(key.toLowerCase(Locale.ENGLISH));
            if (type == null) {
                // An unknown key falls back by vendor. For example, get("type_9",
                // "facebooknative") gives TYPE_1 with the translucent image, and any other vendor
                // gives TYPE_0, which hides the button.
                if (vendor.equalsIgnoreCase("FacebookNative")) {
                    return TYPE_1;
                }
                return TYPE_0;
            }
            return type;
        }
    }

    public static View inflateNativeAdView(final Activity activity, final ViewGroup parentView, NativeLayoutIds layoutIds,
                                           NativeAdLayout layoutHelper, final NativeInterstitialAd ad) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated against the parent only for its layout params and not attached; the caller adds
        // the returned root.
        ViewGroup rootView = (ViewGroup) inflater.inflate(layoutIds.getBodyId(), parentView, false);

        ViewGroup contentView = (ViewGroup) rootView.findViewById(layoutIds.getLayoutId());
        // The ad layout gets contentView's params but is not attached directly; its container is
        // what gets added below.
        View nativeAdView = inflater.inflate(layoutHelper.getLayoutResId(), contentView, false);

        NativeAdContainerView adView = bindNativeAdView(activity, (ViewGroup) nativeAdView, layoutHelper, ad);
        contentView.addView(adView);

        // The view at the title id of layoutIds serves as the close button.
        View closeButton = rootView.findViewById(layoutIds.getTitleId());
        if (null != closeButton) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.finish();
                }
            });
        }
        // Raises the close button in drawing order so the ad container added just before does not
        // cover it.
        rootView.bringChildToFront(closeButton);

        // The view at the action id shows the ad title, and the view at the icon id below shows
        // the description.
        View action = rootView.findViewById(layoutIds.getActionId());
        if (action != null && action instanceof TextView) {
            ((TextView) action).setText(ad.getTitle());
        }

        View detail = rootView.findViewById(layoutIds.getIconId());
        if (null != detail && detail instanceof TextView)
            ((TextView) detail).setText(ad.getDescription());

        return rootView;
    }

    public static View createInterstitialView(final Activity activity, ViewGroup parentView, final ViewType viewType,
                                              CloseButtonType closeButtonType, final NativeInterstitialAd ad) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        ViewGroup rootView = (ViewGroup) inflater.inflate(viewType.getResID(), parentView, false);

        // Inflated against rootView so its params match that parent; it becomes the content of the
        // container added below.
        ViewGroup nativeAdHolderView = (ViewGroup) inflater.inflate(viewType.getContentResID(), rootView, false);
        NativeAdLayout layoutHelper = new NativeAdLayout(viewType.getResID());
        // Every content layout must use these fixed ids for bindNativeAdView to find and register
        // its views.
        layoutHelper.setTitleId(R.id.title);
        layoutHelper.setSubtitleId(R.id.subtitle);
        layoutHelper.setActionId(R.id.action);
        layoutHelper.setChoiceId(R.id.choice);
        layoutHelper.setIconId(R.id.icon);
        layoutHelper.setPrimaryViewId(R.id.primary_view);

        final NativeAdContainerView adView = bindNativeAdView(activity, nativeAdHolderView, layoutHelper, ad);
        rootView.addView(adView);

        AppCompatImageView closeButton;
        // The labeled block lets a missing button skip the listener, the debug title and the
        // reordering in one break.
        installCloseButton:
        {
            // For EFFECT_388_690_C the close button sits inside the ad content, so the search
            // starts from adView instead of the outer root.
            if (viewType.name().equals("EFFECT_388_690_B") || viewType.name().equals("EFFECT_388_690_C")) {
                closeButton = (AppCompatImageView) adView.findViewById(R.id.close_btn);
            } else {
                closeButton = (AppCompatImageView) rootView.findViewById(R.id.close_btn);
            }
            if (null == closeButton)
                break installCloseButton;

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.finish();
                }
            });
            // Binding has already filled the title from the ad, so this overwrite only shows when
            // logging is enabled and debugTitle is non-empty.
            if (AcbLog.isEnabled() && !TextUtils.isEmpty(debugTitle)) {
                TextView titleView = (TextView) adView.findViewById(R.id.title);
                titleView.setText(debugTitle);
            }

            rootView.bringChildToFront(closeButton);
        }
        // An image id of 0 hides the button with INVISIBLE, so it still takes up its space. A
        // layout without the button skips both.
        if (closeButton != null && closeButtonType.imgResId == 0) {
            closeButton.setVisibility(View.INVISIBLE);
        } else if (closeButton != null) {
            closeButton.setImageResource(closeButtonType.imgResId);
        }

        // EFFECT_4 to EFFECT_7 cast the container's params to PercentRelativeLayout.LayoutParams,
        // so their root layouts must produce that type when the container is added. In each case
        // the top margin and the height add up to 1.0: EFFECT_4 leaves the top 20% for the custom
        // title and subtitle, and the ad fills the other 80%.
        switch (viewType) {
            case EFFECT_4: {
                // custom_title and custom_subtitle are read without a null check, so the EFFECT_4
                // layout must contain both.
                TextView title = (TextView) rootView.findViewById(R.id.custom_title);
                TextView subtitle = (TextView) rootView.findViewById(R.id.custom_subtitle);
                title.setText(ad.getTitle());
                subtitle.setText(ad.getDescription());
                //move adView to bottom
                PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) adView.getLayoutParams();
                layoutParams.getPercentLayoutInfo().topMarginPercent = 0.2f;
                layoutParams.getPercentLayoutInfo().heightPercent = 0.8f;
                adView.setLayoutParams(layoutParams);
            }
            break;
            case EFFECT_5: {
                TextView title = (TextView) rootView.findViewById(R.id.custom_title);
                title.setText(ad.getTitle());
                //move adView to bottom
                PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) adView.getLayoutParams();
                // Here 0.211 plus 0.789 also makes 1.0, leaving a slightly larger top band for the
                // title alone.
                layoutParams.getPercentLayoutInfo().topMarginPercent = 0.211f;
                layoutParams.getPercentLayoutInfo().heightPercent = 0.789f;
                adView.setLayoutParams(layoutParams);
            }
            break;
            case EFFECT_6: {
                TextView title = (TextView) rootView.findViewById(R.id.custom_title);
                title.setText(ad.getTitle());
                //move adView to bottom
                PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) adView.getLayoutParams();
                // 0.28 plus 0.72 makes 1.0, giving EFFECT_6 the largest title band of these
                // effects.
                layoutParams.getPercentLayoutInfo().topMarginPercent = 0.28f;
                layoutParams.getPercentLayoutInfo().heightPercent = 0.72f;
                adView.setLayoutParams(layoutParams);
            }
            break;
            case EFFECT_7: {
                // Modify layout parameters
                PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) adView.getLayoutParams();
                // EFFECT_7 has no custom title view; only the ad's position changes, to start 11%
                // down the screen.
                layoutParams.getPercentLayoutInfo().topMarginPercent = 0.11f;
                layoutParams.getPercentLayoutInfo().heightPercent = 0.89f;
                adView.setLayoutParams(layoutParams);
            }
            break;
            case EFFECT_LAND: {
                // The landscape root uses plain RelativeLayout params, so the ad is set to fill
                // the whole screen instead of using percentages.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                adView.setLayoutParams(layoutParams);

                /* Modify Reviews Text */
                final int low = 4000;
                final int high = 5000;
                Random r = new Random();
                // nextInt(1000) gives 0 to 999, so the count is 4000 to 4999; for example, a draw
                // of 237 shows "4237 Reviews".
                int count = r.nextInt(high - low) + low;
                View review = rootView.findViewById(R.id.reviews);
                if (review != null && review instanceof TextView) {
                    ((TextView) review).setText(String.valueOf(count) + " Reviews");
                }

                View actionView = adView.findViewById(layoutHelper.getIconId());
                // The view at the icon id is removed from layout with GONE when the debug flag and
                // logging are both on, or when the ad has no icon URL.
                if (actionView != null && ((AcbLog.isEnabled() && NativeAdViewFactory.debugEnabled) || TextUtils.isEmpty(ad.getNativeAd().getIconUrl()))) {
                    actionView.setVisibility(View.GONE);
                }

                // Returns the same root that the shared return below would give.
                return rootView;
            }
            default:
                break;
        }

        return rootView;
    }

    public static NativeAdContainerView bindNativeAdView(final Activity activity, View rootView, NativeAdLayout layoutHelper, final NativeInterstitialAd ad) {
        // The container takes the inflated content as its content view, and each setter below
        // tells it which child plays which role.
        NativeAdContainerView adView = new NativeAdContainerView(activity);
        adView.setContentView(rootView);
        View titleView = rootView.findViewById(layoutHelper.getTitleId());
        if (titleView != null && titleView instanceof TextView) {
            adView.setAdTitleView((TextView) titleView);
        }
        View subtitleView = rootView.findViewById(layoutHelper.getSubtitleId());
        if (subtitleView != null && subtitleView instanceof TextView) {
            adView.setAdSubTitleView((TextView) subtitleView);
        }
        AcbNativeAd nativeAd = ad.getNativeAd();
        // When the subtitle is null, empty or only whitespace, the subtitle view is registered as
        // the body view and the subtitle role is cleared, so it shows body text instead of staying
        // blank.
        if (TextUtils.isEmpty(nativeAd.getSubtitle()) || TextUtils.isEmpty(nativeAd.getSubtitle().trim())) {
            adView.setAdBodyView((TextView) subtitleView);
            adView.setAdSubTitleView(null);
        }
        View actionView = rootView.findViewById(layoutHelper.getActionId());
        if (actionView != null) {
            adView.setAdActionView(actionView);
        }
        View adChoiceView = rootView.findViewById(layoutHelper.getChoiceId());
        if (adChoiceView != null && adChoiceView instanceof ViewGroup) {
            adView.setAdChoiceView((ViewGroup) adChoiceView);
        }
        View iconView = rootView.findViewById(layoutHelper.getIconId());
        if (iconView != null && iconView instanceof AcbNativeAdIconView) {
            adView.setAdIconView((AcbNativeAdIconView) iconView);
        }

        View primaryView = rootView.findViewById(layoutHelper.getPrimaryViewId());
        if (primaryView != null && primaryView instanceof AcbNativeAdPrimaryView) {
            adView.setAdPrimaryView((AcbNativeAdPrimaryView) primaryView);
        }

        if (primaryView != null && primaryView instanceof AcbNativeAdPrimaryView) {
            // Ads from the facebooknative adapter get FIT_CENTER, which shows the whole image, and
            // others get CENTER_CROP, which fills the view and crops the edges.
            boolean isFbAd = nativeAd.getVendorConfig().getAdapterName().equalsIgnoreCase("facebooknative");
            ((AcbNativeAdPrimaryView) primaryView).setImageViewScaleType(isFbAd ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        }

        // Flashing starts from a global-layout callback, so the button has been laid out before it
        // animates.
        if (ad.getVendorConfig().isFlashEnable()) {
            if (actionView instanceof FlashButton) {
                final FlashButton finalActionView = (FlashButton) actionView;
                adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The FlashButton path takes its flash count and interval from the vendor
                        // config; the EFFECT_7 button below starts with no arguments.
                        finalActionView.startFlash(ad.getVendorConfig().getFlashCount(), ad.getVendorConfig().getFlashInterval());
                    }
                });
            } else if (actionView instanceof FlashButtonForEffect7) {
                final FlashButtonForEffect7 finalActionView = (FlashButtonForEffect7) actionView;
                adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        finalActionView.startFlash();
                    }
                });
            }
        }

        // Called only after every view role has been registered, and before the ad data is filled
        // in.
        adView.prepareAdViews();
        adView.fillNativeAd(nativeAd, ad.getAdPlacement());

        return adView;
    }

    // for debug
    public static String debugTitle = null;
    /**
     * Static and shared by every screen; with logging enabled, it hides the landscape layout's
     * icon view even when an icon URL exists.
     */
    public static boolean debugEnabled = false;
}
