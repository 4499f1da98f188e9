package com.cyvovia.pigfarm.common.http.api.bean;

/**
 * The game server's answer to invite/v2/report/invitee; the app reads none of its fields.
 */
public class InviteRewardV2Bean {
}
