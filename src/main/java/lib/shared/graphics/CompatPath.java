/*
 * Overrides the bounds form of arcTo. From Lollipop on it calls the platform version directly; on
 * older levels, where that form is missing, it copies the bounds into a reused RectF and calls the
 * RectF form instead.
 */
package lib.shared.graphics;

import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;

/**
 * A Path whose arcTo by bounds works on every API level.
 */
public class CompatPath extends Path {

    /**
     * Reused on every older-API call so that no rectangle is allocated per arc, which also means
     * one instance should not be used from several threads at once.
     */
    private final RectF oval = new RectF();

    @Override
    public void arcTo(float left, float top, float right, float bottom, float startAngle, float sweepAngle, boolean forceMoveTo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.arcTo(left, top, right, bottom, startAngle, sweepAngle, forceMoveTo);
        } else {
            oval.set(left, top, right, bottom);
            super.arcTo(oval, startAngle, sweepAngle, forceMoveTo);
        }
    }
}
