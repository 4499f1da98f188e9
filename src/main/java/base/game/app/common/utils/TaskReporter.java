/*
 * Sends one step of progress for a task to the game server and logs the outcome through
 * AnalyticsLogger. The call returns at once and the answer arrives in the callback.
 */
package base.game.app.common.utils;

import com.cyvovia.pigfarm.common.http.api.bean.TaskProcessBean;

import app.network.api.ApiClient;
import app.network.api.CoreApi;
import base.game.app.common.analytics.AnalyticsLogger;
import base.game.app.common.http.core.callback.HttpCallback;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Tells the game server that the player made progress in a task.
 */
public class TaskReporter {

    private static final TaskReporter instance = new TaskReporter();

    public static TaskReporter getInstance() {
        return instance;
    }

    public void reportTask(final int taskId) {
        // The body is fixed, so each call counts exactly one step; two steps need two calls.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), "{\"count\":1}");
        ApiClient.create(CoreApi.class).submitTaskProcess(taskId, body).enqueue(new HttpCallback<TaskProcessBean>() {
            @Override
            public void onSuccess(TaskProcessBean response) {
                AnalyticsLogger.logEvent("task_reported", "task", taskId);
            }

            @Override
            public void onFailure(String message) {
                // If reportTask(7) fails, this logs error_info with type "1" and error "task 7 not
                // reported: " followed by the message. Nothing retries.
                AnalyticsLogger.logError(1, "task " + taskId + " not reported: " + message);
            }
        });
    }
}
