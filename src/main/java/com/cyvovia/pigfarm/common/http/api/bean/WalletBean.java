package com.cyvovia.pigfarm.common.http.api.bean;

/**
 * The game server's answer to wallet/v2; the app reads none of its fields.
 */
public class WalletBean {
}
