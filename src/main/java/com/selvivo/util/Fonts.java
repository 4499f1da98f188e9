/*
 * Font names its three faces by string-resource ids. getTypeface resolves the resource to an asset
 * path through the application context, loads that asset once through the cached
 * getTypefaceFromFile, and derives the requested style from it. Loaded faces stay in a static map
 * for the life of the process.
 */
package com.selvivo.util;

import android.content.Context;
import android.graphics.Typeface;

import com.selvivo.R;
import com.tormerio.app.framework.HSApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's fonts, loaded from assets once each.
 */
public class Fonts {

    public enum Font {
        ROBOTO_REGULAR(R.string.roboto_regular),
        ROBOTO_MEDIUM(R.string.roboto_medium),
        ROBOTO_BLACK(R.string.roboto_black);

        public final int fontResId;

        Font(int fontResId) {
            this.fontResId = fontResId;
        }

        /** The font a string resource names; regular for any other id. */
        public static Font ofFontResId(int fontResId) {
            for (Font font : values()) {
                if (font.fontResId == fontResId) {
                    return font;
                }
            }
            return ROBOTO_REGULAR;
        }
    }

    private static final Map<String, Typeface> loaded = new HashMap<>();

    /** The font file in assets, null when it can't be loaded. */
    public static synchronized Typeface getTypefaceFromFile(String fileName) {
        Typeface typeface = loaded.get(fileName);
        if (typeface == null) {
            // A failed load is not cached, so the next call for the same file tries the asset
            // again. The method is synchronized, so two threads never write the map at once.
            try {
                typeface = Typeface.createFromAsset(HSApplication.getContext().getAssets(), fileName);
                loaded.put(fileName, typeface);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return typeface;
    }

    public static Typeface getTypeface(Font font, int style) {
        Context context = HSApplication.getContext();
        Typeface typeface = getTypefaceFromFile(context.getString(font.fontResId));
        // With no face loaded, the platform default in the requested style is used, so callers
        // never get null; for example, BOLD gives the default bold face.
        return typeface == null ? Typeface.defaultFromStyle(style) : Typeface.create(typeface, style);
    }
}
