/*
 * Holds a TTNativeExpressAd and the view it rendered; when no view is passed in, the view comes
 * from getExpressAdView. createView ignores its context and scene and returns the same view on
 * every call, after detaching it from any old parent. It also installs a one-shot attach listener
 * that calls notifyDisplayed when the view first reaches a window.
 */
package app.ads.core.vendor.toutiao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import app.ads.core.ad.ExpressAd;
import net.vallara.ads.base.AcbVendorConfig;

/**
 * A Toutiao (Pangle) express ad and the view it rendered; displayed once its view is on screen.
 */
public class NativeExpressAdWrapper extends ExpressAd {

    public final TTNativeExpressAd ad;
    public final View view;

    public NativeExpressAdWrapper(AcbVendorConfig config, View view, TTNativeExpressAd ad) {
        super(config);
        this.ad = ad;
        this.view = view;
    }

    public NativeExpressAdWrapper(AcbVendorConfig config, TTNativeExpressAd ad) {
        this(config, ad.getExpressAdView(), ad);
    }

    @Override
    public View createView(Context context, String sceneName) {
        // A view can have only one parent, and adding a view that still has a parent throws
        // IllegalStateException.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The listener removes itself first so later re-attachments do not report again;
                // each createView call adds a new listener, so each call can report a display
                // once.
                v.removeOnAttachStateChangeListener(this);
                notifyDisplayed();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
