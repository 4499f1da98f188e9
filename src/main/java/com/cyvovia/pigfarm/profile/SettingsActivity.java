/*
 * Shows one line: the game name followed by the app label that the package manager reports.
 */
package com.cyvovia.pigfarm.profile;

import android.os.Bundle;

import com.cyvovia.pigfarm.common.PageActivity;

/**
 * The settings page.
 */
public class SettingsActivity extends PageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("Settings", "Pig Farm " + getApplicationInfo().loadLabel(getPackageManager()));
    }
}
