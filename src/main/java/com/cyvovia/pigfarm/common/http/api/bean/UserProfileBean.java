/*
 * Gson fills the three fields from their JSON names. The invite code and WeChat id getters turn a
 * missing value into "", so callers can test binding with isEmpty, while getUserId returns null
 * when the server sent no user_id.
 */
package com.cyvovia.pigfarm.common.http.api.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The game server's answer to user/profile: the player's id, invitation code, and the WeChat id
 * the account is bound to ("" when none).
 */
public class UserProfileBean {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("invite_code")
    private String inviteCode;

    @SerializedName("wechat_id")
    private String wechatId;

    public String getUserId() {
        return userId;
    }

    public String getInviteCode() {
        return inviteCode == null ? "" : inviteCode;
    }

    public String getWechatId() {
        return wechatId == null ? "" : wechatId;
    }
}
