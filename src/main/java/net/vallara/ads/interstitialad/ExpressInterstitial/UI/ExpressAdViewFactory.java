/*
 * Builds an express interstitial screen. It inflates the layout picked by a ViewType, puts the
 * ad's view into the layout's content_view so it fills the area, and makes close_btn finish the
 * activity. ViewType turns a configuration string into a layout, and an unknown string falls back
 * to EXPRESS_2.
 */
package net.vallara.ads.interstitialad.ExpressInterstitial.UI;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.expressad.ExpressInterstitialAd;

import java.util.HashMap;
import java.util.Locale;

import net.vallara.ads.R;

public class ExpressAdViewFactory {

    public enum ViewType {
        EXPRESS_1(R.layout.acb_express_interstitial_effect_1),
        EXPRESS_2(R.layout.acb_express_interstitial_effect_2),
        EXPRESS_3(R.layout.acb_express_interstitial_effect_3);

        public static final HashMap<String, ViewType> stringMap = new HashMap<>();

        static {
            for (ViewType type : values()) {
                // Keys are the lowercased constant names, such as "express_3", which is why get
                // lowercases its input before the lookup.
                stringMap.put(type.toString().toLowerCase(Locale.ENGLISH), type);
            }
        }

        public int resID;

        ViewType(int resID) {
            this.resID = resID;
        }

        public int getResID() {
            return resID;
        }

        public static ViewType get(String key) {
            ViewType type = stringMap.get(key.toLowerCase(Locale.ENGLISH));
            if (type == null) {
                // The fallback is the second layout, not the first declared one.
                return EXPRESS_2;
            }
            return type;
        }
    }

    public static View createExpressView(final Activity activity, ViewGroup parentView, ViewType viewType, ExpressInterstitialAd expressAd) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Passing the parent with false gives the root that parent's layout params without
        // attaching it; the caller attaches the returned view.
        ViewGroup rootView = (ViewGroup) inflater.inflate(viewType.getResID(), parentView, false);

        // When the ad returns no view, content_view is left empty but the close button is still
        // wired.
        View express = expressAd.getExpressAd().showQuietAd(activity);

        if (express != null) {
            // A view can have only one parent, and adding it below while it is still attached
            // elsewhere throws IllegalStateException, so the old parent is emptied first.
            if (express.getParent() != null && express.getParent() instanceof ViewGroup) {
                ((ViewGroup) express.getParent()).removeAllViews();
            }

            ViewGroup contentView = (ViewGroup) rootView.findViewById(R.id.content_view);
            contentView.addView(express, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // The lookup can return null when a layout lacks close_btn; the screen is still returned,
        // with no close handler.
        TextView closeButton = (TextView) rootView.findViewById(R.id.close_btn);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.finish();
                }
            });
        }

        return rootView;
    }
}
