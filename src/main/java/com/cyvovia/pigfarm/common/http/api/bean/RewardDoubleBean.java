package com.cyvovia.pigfarm.common.http.api.bean;

/**
 * The game server's answer to reward/double and game/asset_double_reward; the app reads none of its fields.
 */
public class RewardDoubleBean {
}
