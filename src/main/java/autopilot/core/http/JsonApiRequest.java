/*
 * Wraps an ApiRequestTask in a BaseRequest and turns its outcome into listener callbacks: the
 * parsed response object on success, the ApiError on failure and progress values as they arrive.
 * Each override runs the base behaviour first and then the listener, if one is set. Release clears
 * both listeners, so later events are dropped.
 */
package autopilot.core.http;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.vallara.autopilot.connection.HttpRequest;

import org.json.JSONObject;

import autopilot.core.task.BaseRequest;
import autopilot.core.util.ApiError;

public class JsonApiRequest extends BaseRequest {

    public ResponseListener responseListener;
    public ProgressListener progressListener;

    public JsonApiRequest(Context context, String url, HttpRequest.Method method, JSONObject params) {
        super(new ApiRequestTask(context, url, method, params));
    }

    @Override
    public void release() {
        super.release();
        responseListener = null;
        progressListener = null;
    }

    @Override
    public void onProgress(float progress) {
        super.onProgress(progress);
        if (progressListener != null) {
            progressListener.onProgress(progress);
        }
    }

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    @Override
    public void onFailure(ApiError error) {
        super.onFailure(error);
        if (this.responseListener != null) {
            responseListener.onFailure(error);
        }
    }

    @Override
    public void onSuccess() {
        super.onSuccess();

        try {
            if (this.responseListener != null){
                // The body is read again from the task's connection and parsed a second time, and
                // the cast depends on the constructor having passed an ApiRequestTask to super.
                String content = ((ApiRequestTask) task).connection.getResponseString();
                JsonElement jsonElement = new JsonParser().parse(content);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                responseListener.onSuccess(jsonObject);
            }
        } catch (Exception e) {
            // A body that fails to parse is only printed, so neither listener callback runs.
            e.printStackTrace();
        }
    }

    public interface ResponseListener {
        void onSuccess(JsonObject data);

        void onFailure(ApiError error);
    }

    public interface ProgressListener{
        void onProgress(float progress);
    }
}
