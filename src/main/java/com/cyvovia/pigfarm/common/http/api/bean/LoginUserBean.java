package com.cyvovia.pigfarm.common.http.api.bean;

/**
 * The game server's answer to user/v2/login; the app reads none of its fields.
 */
public class LoginUserBean {
}
