package com.cyvovia.pigfarm.common.http.api.bean;

/**
 * The game server's answer to user/cancel; the app reads none of its fields.
 */
public class UserCancelBean {
}
