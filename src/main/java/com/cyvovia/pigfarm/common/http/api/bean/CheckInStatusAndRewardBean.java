package com.cyvovia.pigfarm.common.http.api.bean;

/**
 * The game server's answer to check_in/status_and_reward; the app reads none of its fields.
 */
public class CheckInStatusAndRewardBean {
}
