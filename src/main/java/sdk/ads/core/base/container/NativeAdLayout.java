/*
 * Describes a native ad layout by its layout resource and the view ids of its parts, for the code
 * that inflates the layout and fills each part, as CustomExpressAd does. Only the layout resource
 * is fixed at construction. Every part id is optional and stays 0 until its setter is called.
 */
package sdk.ads.core.base.container;

/**
 * A layout for a native ad and the ids of its parts.
 */
public class NativeAdLayout {

    /**
     * Final, so one NativeAdLayout always describes the same layout resource, while its part ids
     * can still change.
     */
    private final int layoutResId;
    /**
     * Part ids default to 0 when never set; CustomExpressAd passes whatever value is here straight
     * to findViewById.
     */
    private int titleId;
    private int subtitleId;
    private int actionId;
    private int choiceId;
    private int iconId;
    private int primaryViewId;

    public NativeAdLayout(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getSubtitleId() {
        return subtitleId;
    }

    public void setSubtitleId(int subtitleId) {
        this.subtitleId = subtitleId;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public int getChoiceId() {
        return choiceId;
    }

    public void setChoiceId(int choiceId) {
        this.choiceId = choiceId;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getPrimaryViewId() {
        return primaryViewId;
    }

    public void setPrimaryViewId(int primaryViewId) {
        this.primaryViewId = primaryViewId;
    }
}
