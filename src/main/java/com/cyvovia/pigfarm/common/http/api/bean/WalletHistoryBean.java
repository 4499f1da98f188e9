package com.cyvovia.pigfarm.common.http.api.bean;

/**
 * The game server's answer to wallet/history; the app reads none of its fields.
 */
public class WalletHistoryBean {
}
