package com.cyvovia.pigfarm.common.http.api.bean;

/**
 * The game server's answer to push/engagement/android; the app reads none of its fields.
 */
public class PushCommonResponsesBean {
}
