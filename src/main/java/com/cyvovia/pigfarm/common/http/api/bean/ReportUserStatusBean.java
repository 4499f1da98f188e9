package com.cyvovia.pigfarm.common.http.api.bean;

/**
 * The game server's answer to report/user_status; the app reads none of its fields.
 */
public class ReportUserStatusBean {
}
