/*
 * Adds nothing to ImageView; its two-argument constructor lets layouts inflate it from XML.
 */
package net.vallara.ads.base.ContainerView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Where a native ad's icon shows.
 */
public class AcbNativeAdIconView extends ImageView {

    public AcbNativeAdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
