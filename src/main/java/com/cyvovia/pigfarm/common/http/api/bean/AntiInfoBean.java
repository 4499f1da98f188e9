package com.cyvovia.pigfarm.common.http.api.bean;

/**
 * The game server's answer to anti_addiction/verify; the app reads none of its fields.
 */
public class AntiInfoBean {
}
