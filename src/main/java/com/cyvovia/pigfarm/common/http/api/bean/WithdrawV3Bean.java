package com.cyvovia.pigfarm.common.http.api.bean;

/**
 * The game server's answer to v3/wallet/withdraws; the app reads none of its fields.
 */
public class WithdrawV3Bean {
}
