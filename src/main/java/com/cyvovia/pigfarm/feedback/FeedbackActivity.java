/*
 * Shows a titled page with one input field; nothing in this class reads or sends what the player
 * types.
 */
package com.cyvovia.pigfarm.feedback;

import android.os.Bundle;

import com.cyvovia.pigfarm.common.PageActivity;

/**
 * The page where the player writes feedback.
 */
public class FeedbackActivity extends PageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("Feedback");
        addField("Tell us what you think");
    }
}
