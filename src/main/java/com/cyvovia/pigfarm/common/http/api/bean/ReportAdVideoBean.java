package com.cyvovia.pigfarm.common.http.api.bean;

/**
 * The game server's answer to report/ad_video; the app reads none of its fields.
 */
public class ReportAdVideoBean {
}
