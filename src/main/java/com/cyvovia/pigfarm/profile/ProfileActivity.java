/*
 * onCreate reads the user name, avatar URL and isWeixinBind flag from the launching intent and
 * lists them, showing a missing name or avatar as blank.
 */
package com.cyvovia.pigfarm.profile;

import android.os.Bundle;

import com.cyvovia.pigfarm.common.PageActivity;

/**
 * The player's profile page. It remembers whether the WeChat account it showed was bound.
 */
public class ProfileActivity extends PageActivity {

    public static boolean wechatBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static field is overwritten on every launch, so it reflects the last profile opened,
        // and it stays false until one has been.
        wechatBound = getIntent().getBooleanExtra("isWeixinBind", false);
        String name = getIntent().getStringExtra("userName");
        String avatar = getIntent().getStringExtra("headImageUrl");
        showPage("Profile",
                "User: " + (name == null ? "" : name),
                "Avatar: " + (avatar == null ? "" : avatar),
                "WeChat: " + (wechatBound ? "bound" : "not bound"));
    }
}
