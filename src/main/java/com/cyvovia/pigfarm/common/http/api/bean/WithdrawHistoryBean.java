package com.cyvovia.pigfarm.common.http.api.bean;

/**
 * The game server's answer to wallet/cash/history; the app reads none of its fields.
 */
public class WithdrawHistoryBean {
}
