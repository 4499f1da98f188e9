package com.cyvovia.pigfarm.common.http.api.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The game server's answer to user/profile: the WeChat id the account is bound to ("" when none).
 */
public class UserProfileBean {

    @SerializedName("wechat_id")
    private String wechatId;

    public String getWechatId() {
        return wechatId == null ? "" : wechatId;
    }
}
