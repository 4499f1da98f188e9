/*
 * Shows one line with the TotalCoins extra from the launching intent, or 0 when the extra is
 * absent.
 */
package com.cyvovia.pigfarm.task;

import android.os.Bundle;

import com.cyvovia.pigfarm.common.PageActivity;

/**
 * The task page, with the player's coins.
 */
public class TaskActivity extends PageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("Tasks", "Total coins: " + getIntent().getIntExtra("TotalCoins", 0));
    }
}
