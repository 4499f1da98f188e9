package com.cyvovia.pigfarm.common.http.api.bean;

/**
 * The game server's answer to invite/v2/reason/confirm; the app reads none of its fields.
 */
public class AttributionConfirmBean {
}
