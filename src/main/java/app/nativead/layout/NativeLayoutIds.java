/*
 * Holds the layout resource and the title, icon, action and body view ids used to bind a native ad
 * view; every field stays 0 until a caller assigns it, and each getter just returns its field.
 */
package app.nativead.layout;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;

public class NativeLayoutIds {
    @LayoutRes
    public int layoutId;
    @IdRes
    public int titleId;
    @IdRes
    public int iconId;
    @IdRes
    public int actionId;
    @IdRes
    public int bodyId;

    public int getTitleId() {
        return titleId;
    }

    public int getIconId() {
        return iconId;
    }

    public int getBodyId() {
        return bodyId;
    }

    public int getActionId() {
        return actionId;
    }

    public int getLayoutId() {
        return layoutId;
    }
}
