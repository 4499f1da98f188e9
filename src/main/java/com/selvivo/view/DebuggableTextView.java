/*
 * Only the three-argument constructor is declared, so subclasses must pass a context, attributes
 * and a default style up to TextView.
 */
package com.selvivo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView the com.selvivo text views build on.
 */
public class DebuggableTextView extends TextView {

    public DebuggableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
