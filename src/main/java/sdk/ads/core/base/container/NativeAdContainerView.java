/*
 * Wraps one native ad's inflated layout in a FrameLayout and keeps public references to the part
 * views that the caller registers through the setters. The expected order is setContentView with
 * the inflated layout, then the setters for whichever parts that layout has, then prepareAdViews
 * to blank the text parts, and last fillNativeAd. Every part is optional, and null parts are
 * skipped both when clearing and when filling.
 */
package sdk.ads.core.base.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.vallara.ads.base.AcbNativeAd;
import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

/**
 * Holds a native ad's layout and the views of its parts, and fills them from the ad.
 */
public class NativeAdContainerView extends FrameLayout {

    public TextView titleView;
    public TextView subtitleView;
    public TextView bodyView;
    public View actionView;
    public ViewGroup choiceView;
    public AcbNativeAdIconView iconView;
    public AcbNativeAdPrimaryView primaryView;
    public String placement;

    public NativeAdContainerView(Context context) {
        super(context);
    }

    public void setContentView(View view) {
        // removeAllViews runs first, so the container only ever holds one content view and a
        // second call replaces the first layout instead of stacking it. Part references set
        // earlier are not cleared and still point into the old layout.
        removeAllViews();
        addView(view);
    }

    public void setAdTitleView(TextView view) {
        titleView = view;
    }

    public void setAdSubTitleView(TextView view) {
        subtitleView = view;
    }

    public void setAdBodyView(TextView view) {
        bodyView = view;
    }

    public void setAdActionView(View view) {
        actionView = view;
    }

    public void setAdChoiceView(ViewGroup view) {
        choiceView = view;
    }

    public void setAdIconView(AcbNativeAdIconView view) {
        iconView = view;
    }

    public void setAdPrimaryView(AcbNativeAdPrimaryView view) {
        primaryView = view;
    }

    /** Clears the texts the layout came with, before the ad's own are filled in. */
    public void prepareAdViews() {
        // Only the three text parts are blanked; the icon, primary, action and choice views are
        // left as they are.
        for (TextView view : new TextView[]{titleView, subtitleView, bodyView}) {
            if (view != null) {
                view.setText("");
            }
        }
    }

    /** The ad's title, and its subtitle in the subtitle view or else the body view. */
    public void fillNativeAd(AcbNativeAd ad, String placement) {
        // Kept on the container as the placement the ad was last filled for.
        this.placement = placement;
        if (titleView != null) {
            titleView.setText(ad.getTitle());
        }
        // A layout with no subtitle part shows the subtitle in its body view, so a title-and-body
        // layout gets the subtitle in its body. With neither part, the subtitle is not shown.
        TextView subtitle = subtitleView != null ? subtitleView : bodyView;
        if (subtitle != null) {
            subtitle.setText(ad.getSubtitle());
        }
    }
}
