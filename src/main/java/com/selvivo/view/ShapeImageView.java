/*
 * Image view that shows its picture inside a rectangle with per-corner rounding, a circle or an
 * oval, with an optional stroked border. On KitKat and newer, onDraw clips the canvas to the
 * shape's path and gives the drawable bounds that cover that shape. On older versions it fills the
 * shape with bitmapPaint, whose BitmapShader matrix updateShader builds from the cached bitmap.
 * drawRect, inset by half the border width, is the geometry shared by both drawing branches and
 * the border, so updateBounds must run after any change to the size or the border. Only
 * CENTER_CROP scaling is accepted.
 */
package com.selvivo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selvivo.R;

import lib.shared.util.BitmapUtils;

public class ShapeImageView extends AppCompatImageView {
    public enum Shape {
        RECTANGLE,
        CIRCLE,
        OVAL
    }

    public Shape shape = Shape.RECTANGLE;
    public float borderSize = 0;
    public int borderColor = Color.WHITE;

    /**
     * radius serves only as the default for the four corner fields; only the per-corner values
     * reach the path, through getRadii.
     */
    public float radius = 0;
    public float radiusLeftTop;
    public float radiusRightTop;
    public float radiusLeftBottom;
    public float radiusRightBottom;

    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF drawRect = new RectF();
    /**
     * Reused on every draw to hold the bounds given to the drawable in the KitKat-and-newer
     * branch.
     */
    public Rect clipBounds = new Rect();

    /**
     * bitmap, shader and bitmapPaint are used only by the pre-KitKat drawing branch.
     */
    public Bitmap bitmap;
    public BitmapShader shader;
    public final Matrix matrix = new Matrix();
    public Paint bitmapPaint = new Paint();

    /**
     * Reused for the clip path and then for the border path within one onDraw call.
     */
    public Path path = new Path();

    public ShapeImageView(Context context) {
        this(context, null);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        loadAttributes(attrs);

        borderPaint.setStyle(Paint.Style.STROKE);
        // This must come after loadAttributes, because it reads the borderSize and borderColor
        // values that were just loaded.
        borderPaint.setStrokeWidth(borderSize);
        borderPaint.setColor(borderColor);
        borderPaint.setAntiAlias(true);

        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);

        // Calls the superclass directly, because this class's setScaleType only checks its
        // argument and never passes it on.
        super.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Maps the XML integer; 0 (the default when shape is absent) and any unknown value fall back
     * to RECTANGLE.
     */
    public final Shape toShape(int value) {
        switch (value) {
            case 1: return Shape.RECTANGLE;
            case 2: return Shape.CIRCLE;
            case 3: return Shape.OVAL;
        }

        return Shape.RECTANGLE;
    }

    /**
     * Path.addRoundRect takes x/y radius pairs in the order top-left, top-right, bottom-right,
     * bottom-left. Each corner uses one value for both x and y, which gives circular arcs.
     */
    private float[] getRadii() {
        float[] radii = new float[8];
        radii[0] = radii[1] = radiusLeftTop;
        radii[2] = radii[3] = radiusRightTop;
        radii[4] = radii[5] = radiusRightBottom;
        radii[6] = radii[7] = radiusLeftBottom;

        return radii;
    }

    public final void loadAttributes(AttributeSet attrs) {
        Context context = getContext();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeImageView);

        shape = toShape(a.getInt(R.styleable.ShapeImageView_shape, 0));
        // radius is read before the corner values because each corner defaults to it; e.g.
        // radius=8 with only leftTop=0 gives three 8-unit corners and one square corner.
        radius = a.getDimension(R.styleable.ShapeImageView_radius, radius);
        borderSize = a.getDimension(R.styleable.ShapeImageView_border_size, borderSize);
        borderColor = a.getColor(R.styleable.ShapeImageView_border_color, borderColor);

        radiusLeftBottom = a.getDimension(R.styleable.ShapeImageView_radius_leftBottom, radius);
        radiusLeftTop = a.getDimension(R.styleable.ShapeImageView_radius_leftTop, radius);
        radiusRightBottom = a.getDimension(R.styleable.ShapeImageView_radius_rightBottom, radius);
        radiusRightTop = a.getDimension(R.styleable.ShapeImageView_radius_rightTop, radius);

        a.recycle();
    }

    /**
     * Returns without doing anything until a bitmap exists. It is called from onSizeChanged and
     * from both image setters, so whichever of these runs last builds the shader.
     */
    public final void updateShader() {
        if (bitmapPaint == null) {
            return;
        }

        if (bitmap == null) {
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setShader(shader);

        // Resets the matrix to identity so that scaling and translation from an earlier size do
        // not accumulate.
        matrix.set(null);

        // scale to fill the space
        float scale = Math.max(1.0f * getWidth() / bitmap.getWidth(), 1.0f * getHeight() / bitmap.getHeight());
        // The larger ratio makes the bitmap cover the view, and the offsets centre it. E.g. a
        // 200x100 view with a 100x100 bitmap gives scale=2, left=0 and top=(100-200)/2=-50, so 50
        // px are cropped at the top and 50 px at the bottom.
        float left = (getWidth() - bitmap.getWidth() * scale) / 2.0f;
        float top = (getHeight() - bitmap.getHeight() * scale) / 2.0f;
        matrix.setScale(scale, scale);
        matrix.postTranslate(left, top);

        shader.setLocalMatrix(matrix);
        invalidate();
    }

    public final void updateBounds() {
        // A stroke is centred on its outline, so insetting by half its width keeps the border
        // inside the view; e.g. borderSize 4 in a 100x100 view gives drawRect (2,2,98,98).
        float space = borderSize / 2.0f;
        drawRect.top = drawRect.left = space;
        drawRect.right = getWidth() - space;
        drawRect.bottom = getHeight() - space;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Recomputes the inset outline and the shader's cover matrix for the new size.
        updateBounds();
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Converts the drawable through BitmapUtils for the pre-KitKat shader branch; newer
        // versions draw the drawable itself.
        bitmap = BitmapUtils.drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The resource is loaded by super, so the drawable is read back through getDrawable.
        bitmap = BitmapUtils.drawableToBitmap(getDrawable());
        updateShader();
    }

    /**
     * updateBounds runs here because the inset depends on the border width; the shader is not
     * rebuilt.
     */
    public void setBorderSize(int value) {
        borderSize = value;
        borderPaint.setStrokeWidth(borderSize);
        updateBounds();
        invalidate();
    }

    public void setBorderColor(int value) {
        borderColor = value;
        borderPaint.setColor(borderColor);
        invalidate();
    }

    public float getBorderSize() {
        return borderSize;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any scale type other than CENTER_CROP throws; CENTER_CROP is accepted but not passed on,
        // since the constructor has already set it.
        if (scaleType != ScaleType.CENTER_CROP) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // From KitKat on, the view clips the canvas to a path and draws the drawable; older
        // versions fill the shape with the bitmap shader instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Drawable drawable = getDrawable();
            //当图片为空的时候，不绘制
            if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            }
            else {
                // The intrinsic size is used only for its aspect ratio, which decides which side
                // of the drawable fills the shape and which side overflows.
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                // This save pairs with the restore below, so the clip is removed before the border
                // is drawn.
                canvas.save();

                if (shape == Shape.CIRCLE) {
                    path.reset();

                    // drawRect.right and drawRect.bottom (the view size minus half the border) are
                    // used as the full extent, and their halves as the centre; e.g. a 100x80 view
                    // with no border gives diameter 80, radius 40 and centre (50,40).
                    float diameter = Math.min(drawRect.right, drawRect.bottom);
                    float radius = diameter / 2;
                    path.addCircle(drawRect.right / 2, drawRect.bottom / 2, radius, Path.Direction.CCW);
                    canvas.clipPath(path);

                    // Draw the center of the drawable
                    if (width > height) {
                        // For a landscape drawable, the height spans the diameter and the width
                        // grows by the aspect ratio, centred so that the sides overflow into the
                        // clip. E.g. a 200x100 drawable in the 100x80 case gives top 0, bottom 80,
                        // imageSize 160, left -30 and right 130.
                        clipBounds.top = (int) Math.floor(drawRect.bottom / 2 - radius);
                        clipBounds.bottom = (int) Math.ceil(drawRect.bottom / 2 + radius);

                        float imageSize = diameter * width / height;
                        clipBounds.left = (int) Math.floor(drawRect.right / 2 - imageSize / 2);
                        clipBounds.right = (int) Math.ceil(drawRect.right / 2 + imageSize / 2);
                    } else {
                        // For a portrait or square drawable, the width spans the diameter and the
                        // height grows instead, centred vertically.
                        clipBounds.left = (int) Math.floor(drawRect.right / 2 - radius);
                        clipBounds.right = (int) Math.ceil(drawRect.right / 2 + radius);

                        float imageSize = diameter * height / width;
                        clipBounds.top = (int) Math.floor(drawRect.bottom / 2 - imageSize / 2);
                        clipBounds.bottom = (int) Math.ceil(drawRect.bottom / 2 + imageSize / 2);
                    }
                }
                else if (shape == Shape.OVAL) {
                    path.reset();
                    path.addOval(drawRect, Path.Direction.CW);
                    canvas.clipPath(path);

                    // Cross-multiplying compares the aspect ratios without dividing. The check is
                    // true when the drawable is relatively wider than drawRect; the drawable then
                    // fills the height and overflows sideways, otherwise it fills the width and
                    // overflows vertically.
                    if (width * drawRect.bottom > height * drawRect.right) {
                        clipBounds.top = 0;
                        clipBounds.bottom = (int) Math.ceil(drawRect.bottom);

                        float imageSize = width * drawRect.bottom * 1.0f / height;
                        clipBounds.left = (int) Math.floor(drawRect.right / 2 - imageSize / 2);
                        clipBounds.right = (int) Math.ceil(drawRect.right / 2 + imageSize / 2);
                    } else {
                        clipBounds.left = 0;
                        clipBounds.right = (int) Math.ceil(drawRect.right);

                        float imageSize = height * drawRect.right * 1.0f / width;
                        clipBounds.top = (int) Math.floor(drawRect.bottom / 2 - imageSize / 2);
                        clipBounds.bottom = (int) Math.ceil(drawRect.bottom / 2 + imageSize / 2);
                    }
                }
                else {
                    path.reset();

                    // Uses the same cover-and-centre bounds as the oval branch, clipped to a
                    // rounded rectangle built from the corner radii.
                    path.addRoundRect(drawRect, getRadii(), Path.Direction.CW);
                    canvas.clipPath(path);

                    if (width * drawRect.bottom > height * drawRect.right) {
                        clipBounds.top = 0;
                        clipBounds.bottom = (int) Math.ceil(drawRect.bottom);

                        float imageSize = width * drawRect.bottom * 1.0f / height;
                        clipBounds.left = (int) Math.floor(drawRect.right / 2 - imageSize / 2);
                        clipBounds.right = (int) Math.ceil(drawRect.right / 2 + imageSize / 2);
                    } else {
                        clipBounds.left = 0;
                        clipBounds.right = (int) Math.ceil(drawRect.right);

                        float imageSize = height * drawRect.right * 1.0f / width;
                        clipBounds.top = (int) Math.floor(drawRect.bottom / 2 - imageSize / 2);
                        clipBounds.bottom = (int) Math.ceil(drawRect.bottom / 2 + imageSize / 2);
                    }
                }

                // The clip set above holds for the drawable only; the border is drawn unclipped.
                drawable.setBounds(clipBounds);
                drawable.draw(canvas);
                canvas.restore();
            }
        }
        else {
            // Draw the center of the drawable
            if (bitmap != null) {
                // Each shape is filled with bitmapPaint, whose shader maps the bitmap over the
                // view; with no bitmap, only the border is drawn.
                if (shape == Shape.CIRCLE) {
                    float radius = Math.min(drawRect.right, drawRect.bottom) / 2;
                    canvas.drawCircle(drawRect.right / 2, drawRect.bottom / 2, radius, bitmapPaint);
                } else if (shape == Shape.OVAL) {
                    canvas.drawOval(drawRect, bitmapPaint);
                } else {
                    path.reset();
                    path.addRoundRect(drawRect, getRadii(), Path.Direction.CW);
                    canvas.drawPath(path, bitmapPaint);
                }
            }
        }

        // Draw the border
        if (borderSize > 0) {
            if (shape == Shape.CIRCLE) {
                // The circle's border moves in by a further half stroke, unlike the oval and the
                // rectangle, which stroke drawRect directly. E.g. a 100x100 view with border 4
                // gives centre 49 and radius 49-2=47.
                float radius = Math.min(drawRect.right, drawRect.bottom) / 2 - borderSize / 2;
                canvas.drawCircle(drawRect.right / 2, drawRect.bottom / 2, radius, borderPaint);
            } else if (shape == Shape.OVAL) {
                canvas.drawOval(drawRect, borderPaint);
            } else {
                path.reset();
                path.addRoundRect(drawRect, getRadii(), Path.Direction.CW);
                canvas.drawPath(path, borderPaint);
            }
        }
    }
}
