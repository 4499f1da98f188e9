/*
 * Shows a titled page with a single input field; the code typed there is neither read nor checked
 * by this class.
 */
package com.cyvovia.pigfarm.profile;

import android.os.Bundle;

import com.cyvovia.pigfarm.common.PageActivity;

/**
 * The page where the player types a friend's invitation code.
 */
public class InvitationCodeActivity extends PageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("Invitation code");
        addField("Enter the invitation code");
    }
}
