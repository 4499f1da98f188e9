/*
 * Holds one ImageView that fills the frame in both directions and is built with the view itself.
 * Callers reach the image through the public field and change how it scales through
 * setImageViewScaleType.
 */
package net.vallara.ads.base.ContainerView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Where a native ad's main image shows.
 */
public class AcbNativeAdPrimaryView extends FrameLayout {

    public final ImageView imageView;

    public AcbNativeAdPrimaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setImageViewScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }
}
