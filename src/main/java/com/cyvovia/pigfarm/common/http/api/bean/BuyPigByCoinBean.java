package com.cyvovia.pigfarm.common.http.api.bean;

/**
 * The game server's answer to shop/item; the app reads none of its fields.
 */
public class BuyPigByCoinBean {
}
