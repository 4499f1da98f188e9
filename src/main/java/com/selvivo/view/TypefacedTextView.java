/*
 * Text view that takes its typeface from XML: a font file name when one is given and loads,
 * otherwise a font resource id mapped through Fonts together with a style. It can also resize
 * every compound drawable to one fixed size. When a top drawable exists, onMeasure forces an exact
 * height built from that drawable, one line of text, the vertical padding and the drawable
 * padding.
 */
package com.selvivo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.selvivo.R;
import com.selvivo.util.Fonts;

public class TypefacedTextView extends DebuggableTextView {
    public Drawable topDrawable;
    public int fontStyle;

    public TypefacedTextView(Context context) {
        this(context, null);
    }

    public TypefacedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TypefacedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor no typeface or drawable sizing is applied and topDrawable stays
        // null, so onMeasure measures normally.
        if (isInEditMode()) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);

        // Get typeface
        int fontId = a.getResourceId(R.styleable.TypefacedTextView_typeface, R.string.roboto_regular);
        String fontPath = a.getString(R.styleable.TypefacedTextView_typefaceFileName);
        fontStyle = a.getInt(R.styleable.TypefacedTextView_font_style, Typeface.NORMAL);

        // -1 marks an unset size; resizing happens only when both sizes are positive.
        int drawableWidth = a.getDimensionPixelSize(R.styleable.TypefacedTextView_drawable_width, -1);
        int drawableHeight = a.getDimensionPixelSize(R.styleable.TypefacedTextView_drawable_height, -1);
        a.recycle();

        Typeface typeface = null;
        if (!TextUtils.isEmpty(fontPath)) {
            typeface = Fonts.getTypefaceFromFile(fontPath);
        }

        if (typeface == null) {
            // Before Lollipop, a request for roboto_black is swapped for roboto_medium.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && fontId == R.string.roboto_black) {
                fontId = R.string.roboto_medium;
            }

            typeface = Fonts.getTypeface(Fonts.Font.ofFontResId(fontId), fontStyle);
        }

        if (typeface != null) {
            setTypeface(typeface);
        }

        if (drawableWidth > 0 && drawableHeight > 0) {
            Drawable[] drawables = getCompoundDrawables();
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    // The new bounds keep each drawable's current top-left corner and replace only
                    // its width and height. setCompoundDrawables is used rather than the
                    // intrinsic-bounds variant, so these bounds are kept.
                    Rect bound = new Rect(drawable.getBounds());
                    bound.set(bound.left, bound.top, bound.left + drawableWidth, bound.top + drawableHeight);
                    drawable.setBounds(bound);
                }
            }

            setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }

        // Captured once at construction; compound drawables set later do not update it.
        topDrawable = getCompoundDrawables()[1];
    }

    public int getFontStyle() {
        return fontStyle;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (topDrawable != null) {
            // The height is the top drawable's height plus the text size divided by the line
            // spacing multiplier, plus the vertical padding and the drawable padding, truncated to
            // int. E.g. a 48 px drawable, 30 px text, multiplier 1, padding 8+8 and drawable
            // padding 4 give 98.
            int height = (int) (topDrawable.getBounds().bottom - topDrawable.getBounds().top
                    + (1 / getLineSpacingMultiplier() * getTextSize())
                    + getPaddingTop()
                    + getPaddingBottom()
                    + getCompoundDrawablePadding());
            // EXACTLY replaces whatever height the parent allowed.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A null or empty name is ignored, and a file that does not load leaves the current typeface
     * in place.
     */
    public void setTypefaceFileName(String fontFilePath) {
        if (TextUtils.isEmpty(fontFilePath)) {
            return;
        }

        Typeface typeface = Fonts.getTypefaceFromFile(fontFilePath);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
    }

}
