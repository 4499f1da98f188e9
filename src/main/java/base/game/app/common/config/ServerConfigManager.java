/*
 * Fetches the game server's config on each load call and keeps the last successful answer in a
 * volatile field that any thread can read. A success is stored first and then passed to the
 * optional callback. getShareText reads one key from the stored answer.
 */
package base.game.app.common.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.network.api.ApiClient;
import app.network.api.CoreApi;
import base.game.app.common.http.core.callback.HttpCallback;

/**
 * The game server's config (CoreApi.getConfig): null until it is loaded.
 */
public class ServerConfigManager {

    private static final ServerConfigManager instance = new ServerConfigManager();

    private volatile JsonObject config;

    public static ServerConfigManager getInstance() {
        return instance;
    }

    public void load(final HttpCallback<JsonObject> callback) {
        ApiClient.create(CoreApi.class).getConfig().enqueue(new HttpCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                // The answer is stored before the caller hears of it, so getConfig inside the
                // callback already sees it. A failure keeps whatever answer was stored before.
                config = response;
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });
    }

    public JsonObject getConfig() {
        return config;
    }

    /** The text a share carries (it may hold a %s for the player's code), "" until loaded. */
    public String getShareText() {
        JsonElement text = config == null ? null : config.get("share_text");
        // A missing key and a JSON null both give "".
        return text == null || text.isJsonNull() ? "" : text.getAsString();
    }
}
