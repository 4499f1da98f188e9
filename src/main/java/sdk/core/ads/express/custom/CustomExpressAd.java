/*
 * Wraps a native ad as an ExpressAd under the native ad's vendor config and builds its view on
 * demand, from a NativeAdLayout when one is given or else as a vertical column of two TextViews.
 * Every createView call builds a new view. Releasing the wrapper releases the native ad first.
 */
package sdk.core.ads.express.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.core.ad.ExpressAd;
import net.vallara.ads.base.AcbNativeAd;
import sdk.ads.core.base.container.NativeAdLayout;

/**
 * A native ad shown as an express ad, laid out by the app: in a given layout (its title and
 * subtitle views filled), or as a plain title over subtitle.
 */
public class CustomExpressAd extends ExpressAd {

    public final AcbNativeAd nativeAd;
    public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    public int[] cropSize;

    public CustomExpressAd(AcbNativeAd nativeAd) {
        super(nativeAd.getVendorConfig());
        this.nativeAd = nativeAd;
    }

    public void setBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
    }

    /** The sizes the ad's icon and image are cropped to. */
    public void setCropSize(int iconWidth, int iconHeight, int imageWidth, int imageHeight) {
        cropSize = new int[]{iconWidth, iconHeight, imageWidth, imageHeight};
    }

    @Override
    public View createView(Context context, String sceneName) {
        return createView(context, null, sceneName);
    }

    public View createView(Context context, NativeAdLayout layout, String sceneName) {
        View view;
        // This branch is taken by the two-argument createView, which always passes a null layout.
        if (layout == null) {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(context);
            title.setText(nativeAd.getTitle());
            TextView subtitle = new TextView(context);
            subtitle.setText(nativeAd.getSubtitle());
            column.addView(title);
            column.addView(subtitle);
            view = column;
        } else {
            // Inflated without a parent, so the layout params on the resource's root are not
            // applied until the caller adds the view to a parent.
            view = LayoutInflater.from(context).inflate(layout.getLayoutResId(), null);
            // Only the title and subtitle are filled; any other part ids in the layout are not
            // read here.
            setText(view, layout.getTitleId(), nativeAd.getTitle());
            setText(view, layout.getSubtitleId(), nativeAd.getSubtitle());
        }
        return view;
    }

    private static void setText(View root, int id, String text) {
        View view = root.findViewById(id);
        // instanceof is false for null, so a missing id and a view that is not text are both
        // skipped without error.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /** The view has switched away from this ad; it is released next, so nothing is left to do. */
    public void onSwitchedOut() {
    }

    @Override
    public void release() {
        // The native ad is released before the base class runs its own release.
        nativeAd.release();
        super.release();
    }
}
