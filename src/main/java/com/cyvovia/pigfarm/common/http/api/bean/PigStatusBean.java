package com.cyvovia.pigfarm.common.http.api.bean;

/**
 * The game server's answer to user_status; the app reads none of its fields.
 */
public class PigStatusBean {
}
