/*
 * Runs one server API call as a BaseTask over a connection and turns its outcome into the task's
 * progress, success and failure notices. The constructor tags the connection with a build-type
 * header, installs a data listener for progress and adds a result listener that parses the JSON
 * body. Execute starts the asynchronous request, and cancel stops both the task and the
 * connection. Success needs both an HTTP success and a meta.code of 200, and every other path ends
 * in notifyFailure with an ApiError.
 */
package autopilot.core.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import autopilot.core.data.JsonUtils;
import autopilot.core.task.BaseTask;
import autopilot.core.util.ApiError;
import autopilot.core.util.DebugConfig;
import autopilot.core.util.SystemUtils;
import autopilot.core.util.TimestampStore;

import java.util.HashMap;
import java.util.Map;

import adkit.runtime.ads.common.util.AdLoadError;
import net.vallara.ads.common.connection.AcbHttpConnection;
import net.vallara.autopilot.connection.AcbServerAPIConnection;
import net.vallara.autopilot.connection.HttpRequest;

import org.json.JSONObject;

public class ApiRequestTask extends BaseTask {

    public final String url;
    public final Context context;
    public final AcbServerAPIConnection connection;

    /**
     * Convenience constructor that wraps the URL, method and params in a new connection.
     */
    public ApiRequestTask(Context context, String url, HttpRequest.Method method, JSONObject params) {
        this(context, new AcbServerAPIConnection(url, method, params));
    }

    public ApiRequestTask(Context context, AcbServerAPIConnection connection) {
        this.context = context;
        this.connection = connection;
        this.url = connection.getUrl();
        // Debug and release builds send different header values
        if (SystemUtils.isDebug(this.context)) {
            connection.addHeader("x5UJ~fb}3_Dma>l B]YB/?'1As[\"E<I!", "1");
        } else {
            connection.addHeader("%LSz=X+W=?NLS!2z{$]jlyXNdNqX(Ki5", "2");
        }
        // Progress comes from the connection's data callback, which reports bytes finished against
        // the total.
        connection.setDataListener(new AcbHttpConnection.DataListener() {
            @Override
            public void onData(AcbHttpConnection connection, byte[] bytes, long finished, long total) {
                float progress;
                // An unknown or zero total gives 0, and finished is capped at the total, so 512 of
                // 2048 bytes reports 0.25 and any overshoot reports 1.0.
                if (total <= 0) {
                    progress = 0f;
                } else {
                    progress = finished >= total ? 1.0F : (float) finished / total;
                }

                ApiRequestTask.this.notifyProgress(progress);
            }
        });
        connection.setResultListener(new AcbHttpConnection.ResultListener() {
            @Override
            public void onSuccess(AcbHttpConnection connection) {
                // The flag is set before parsing, so it holds even when the response then ends in
                // failure.
                ApiRequestTask.this.completed = true;
                int httpCode = connection.getResponseCode();
                JsonObject data, meta;

                try {
                    if (connection.isSuccess()) {
                        JsonElement jsonElement = new JsonParser().parse(connection.getResponseString());
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        data = jsonObject.getAsJsonObject("data");
                        // A server timestamp in data is stored whatever meta.code says.
                        if (data != null && data.has("timestamp")) {
                            TimestampStore.setServerTimestamp(context, data.get("timestamp").getAsLong());
                        }

                        meta = jsonObject.getAsJsonObject("meta");
                        if (meta != null && meta.has("code")) {
                            int metaCode = meta.get("code").getAsInt();
                            if (metaCode == 200) {
                                ApiRequestTask.this.notifySuccess();
                            } else {
                                // For meta.code 404 with message "bad id", the ApiError gets
                                // extras meta_code=404 and error_message="bad id", and an empty
                                // message is left out.
                                Map<String, Object> extras = new HashMap();
                                extras.put("meta_code", metaCode);
                                String errorMsg = JsonUtils.getString(meta, "error_message");
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    extras.put("error_message", errorMsg);
                                }

                                ApiError apiError = new ApiError(httpCode, meta.toString(), extras);
                                ApiRequestTask.this.notifyFailure(apiError);
                            }
                        } else {
                            // A body without meta.code gives no answer either way, so it fails.
                            ApiRequestTask.this.notifyFailure(new ApiError(httpCode, "no meta.code"));
                        }
                    } else {
                        // A non-success HTTP reply fails with the status line message, and its
                        // body is not parsed.
                        String header = connection.getResponseMessage();
                        ApiError apiError = new ApiError(httpCode, header);
                        ApiRequestTask.this.notifyFailure(apiError);
                    }
                } catch (Exception e) {
                    // Malformed JSON, a non-object body or a wrong-typed field lands here and
                    // fails with the exception message.
                    ApiError parseError = new ApiError(httpCode, e.getMessage());
                    ApiRequestTask.this.notifyFailure(parseError);
                }
            }

            @Override
            public void onFailure(AcbHttpConnection connection, AdLoadError error) {
                // Transport failures keep the connection error's own code and message.
                ApiRequestTask.this.notifyFailure(new ApiError(error.getCode(), error.getMessage()));
            }
        });
    }

    @Override
    public void cancel() {
        super.cancel();
        connection.cancel();
    }

    @Override
    public void execute() {
        DebugConfig.log(this.url);
        // An empty URL fails at once with 404, and no request is made.
        if (TextUtils.isEmpty(this.url)) {
            notifyFailure(new ApiError(404, "url empty"));
        } else {
            connection.startAsync();
        }
    }
}
