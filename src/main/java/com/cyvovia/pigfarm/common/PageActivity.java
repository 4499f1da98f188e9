/*
 * Builds simple pages in code for activities that extend it. showPage makes a fresh vertical
 * layout with a title and one text line per argument and sets it as the content; addField appends
 * input fields to that layout.
 */
package com.cyvovia.pigfarm.common;

import android.app.Activity;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The shell's plain pages: a title and the lines the page was handed.
 */
public abstract class PageActivity extends Activity {

    public LinearLayout page;

    public void showPage(String title, String... lines) {
        page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        // Padding is in pixels while text sizes are in sp, so text follows the user's font scale
        // but the margins do not.
        page.setPadding(32, 32, 32, 32);
        page.setBackgroundColor(Color.WHITE);
        TextView heading = new TextView(this);
        heading.setText(title);
        heading.setTextSize(26);
        heading.setTextColor(Color.rgb(30, 30, 30));
        page.addView(heading);
        for (String line : lines) {
            TextView text = new TextView(this);
            text.setText(line);
            text.setTextSize(18);
            text.setTextColor(Color.rgb(60, 60, 60));
            text.setPadding(0, 16, 0, 0);
            page.addView(text);
        }
        setContentView(page);
    }

    /** Adds a field the player types into. */
    public EditText addField(String hint) {
        // showPage must run first, because page is null until then. Fields come after the lines in
        // call order, and a later showPage drops them.
        EditText field = new EditText(this);
        field.setHint(hint);
        page.addView(field);
        return field;
    }
}
