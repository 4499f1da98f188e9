package com.cyvovia.pigfarm.common.http.api.bean;

/**
 * The game server's answer to report/invite_profit; the app reads none of its fields.
 */
public class ReportInviteProfitBean {
}
