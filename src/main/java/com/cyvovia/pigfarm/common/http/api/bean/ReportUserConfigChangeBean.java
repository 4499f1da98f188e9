package com.cyvovia.pigfarm.common.http.api.bean;

/**
 * The game server's answer to user/change_config_version; the app reads none of its fields.
 */
public class ReportUserConfigChangeBean {
}
