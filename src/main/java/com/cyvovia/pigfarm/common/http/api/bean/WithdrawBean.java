/*
 * Read-only result of one withdrawal: nothing here sets the fields, so a missing code stays at
 * int's default 0 and message may be null.
 */
package com.cyvovia.pigfarm.common.http.api.bean;

/**
 * The game server's answer to a withdrawal (wallet/v2/cash): code 0 when it is paid, else a
 * failure code and its message.
 */
public class WithdrawBean {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
