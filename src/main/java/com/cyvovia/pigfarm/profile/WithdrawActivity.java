/*
 * Reads the user name, avatar URL and isWeixinBind flag from the launching intent and lists them.
 * A missing name or avatar is printed as "null", and nothing here sends a withdrawal.
 */
package com.cyvovia.pigfarm.profile;

import android.os.Bundle;

import com.cyvovia.pigfarm.common.PageActivity;

/**
 * The cash withdrawal page: who is withdrawing and whether WeChat is bound.
 */
public class WithdrawActivity extends PageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("Withdraw cash",
                "User: " + getIntent().getStringExtra("userName"),
                "Avatar: " + getIntent().getStringExtra("headImageUrl"),
                "WeChat: " + (getIntent().getBooleanExtra("isWeixinBind", false) ? "bound" : "not bound"));
    }
}
