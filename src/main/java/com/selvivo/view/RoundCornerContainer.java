/*
 * Clips a FrameLayout's children to a rounded rectangle. The constructor reads the corner radii
 * from XML attributes, onSizeChanged rebuilds the clip path for the new size through updatePath,
 * and dispatchDraw clips the canvas to that path before the children draw. The path field is
 * shared state, so any caller of updatePath changes what dispatchDraw clips to.
 */
package com.selvivo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selvivo.R;

import lib.shared.graphics.CompatPath;

public class RoundCornerContainer  extends FrameLayout {
    public CompatPath path = new CompatPath();
    /**
     * Both radii are 30 px when no attributes are given; when attributes exist but omit a radius,
     * the constructor uses 10 px instead.
     */
    public int radiusX = 30;
    public int radiusY = 30;

    public RoundCornerContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerContainer, 0, 0);
            if (a != null) {
                radiusX = a.getDimensionPixelSize(R.styleable.RoundCornerContainer_radiusX, 10);
                radiusY = a.getDimensionPixelSize(R.styleable.RoundCornerContainer_radiusY, 10);
                a.recycle();
            }
        }
    }

    public void updatePath(int w, int h, int offsetX, int offsetY) {
        int rx = radiusX;
        int ry = radiusY;
        // Radii are capped at half the size so that opposite arcs never overlap; e.g. w=40 with
        // radiusX=30 gives rx=20.
        if (w < radiusX * 2) {
            rx = w / 2;
        }
        if (h < radiusY * 2) {
            ry = h / 2;
        }

        path.reset();

        // The outline starts on the left edge and runs clockwise, and each arcTo turns 90 degrees
        // through the bounding oval of one corner.
        path.moveTo(0 , ry);
        path.arcTo(0, 0, 2 * rx, 2 * ry,180, 90, false);
        path.lineTo(w - rx, 0);
        path.arcTo(w - 2 * rx, 0, w, 2 * ry, 270, 90, false);
        path.lineTo(w, h - ry);
        path.arcTo(w - 2 * rx, h - 2 * ry, w, h, 0, 90, false);
        path.lineTo(rx, h);
        path.arcTo(0, h - 2 * ry, 2 * rx, h,90, 90, false);
        path.lineTo(0, ry);

        // The offset shifts the whole outline away from the view's origin; onSizeChanged passes
        // 0,0.
        path.offset(offsetX, offsetY);
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath(w, h, 0, 0);
    }
}
