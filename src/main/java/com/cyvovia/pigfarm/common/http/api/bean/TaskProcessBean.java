package com.cyvovia.pigfarm.common.http.api.bean;

/**
 * The game server's answer to tasks/{task_id}/process; the app reads none of its fields.
 */
public class TaskProcessBean {
}
