/*
 * Wraps the server's account calls behind one process-wide instance. withdraw posts the amount as
 * a JSON body, and loadProfile fetches the profile and stores its wechat_id in the "user_account"
 * preferences before handing the result on. getWechatId reads that stored value back, so it stays
 * "" until a profile load has succeeded at least once.
 */
package app.network.api;

import com.cyvovia.pigfarm.common.http.api.bean.UserProfileBean;
import com.cyvovia.pigfarm.common.http.api.bean.WithdrawBean;
import com.google.gson.JsonObject;
import com.tormerio.app.framework.HSApplication;

import base.game.app.common.http.core.callback.HttpCallback;
import lib.utils.data.prefs.AppPreferences;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The player's account on the game server: withdrawals, and the WeChat id the account is bound to
 * (kept from the last profile loaded).
 */
public class UserAccountManager {

    private static final UserAccountManager instance = new UserAccountManager();
    private static final String PREFS = "user_account";

    public static UserAccountManager getInstance() {
        return instance;
    }

    public void withdraw(float amount, HttpCallback<WithdrawBean> callback) {
        JsonObject body = new JsonObject();
        // The float becomes a JSON number property, e.g. 1.5 gives {"amount":1.5}.
        body.addProperty("amount", amount);
        RequestBody request = RequestBody.create(MediaType.parse("application/json"), body.toString());
        ApiClient.create(CoreApi.class).withdrawCash(request).enqueue(callback);
    }

    /** Loads the profile and keeps its WeChat id. */
    public void loadProfile(final HttpCallback<UserProfileBean> callback) {
        ApiClient.create(CoreApi.class).getUserProfile().enqueue(new HttpCallback<UserProfileBean>() {
            @Override
            public void onSuccess(UserProfileBean profile) {
                // Stored before the caller is told, so a getWechatId call made inside the caller's
                // onSuccess already sees the new id.
                prefs().putString("wechat_id", profile.getWechatId());
                // The caller's callback is optional, and a null one still lets the id be saved.
                if (callback != null) {
                    callback.onSuccess(profile);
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

    public String getWechatId() {
        return prefs().getString("wechat_id", "");
    }

    private static AppPreferences prefs() {
        // Opened on each call by the same name, so the write in loadProfile and the read in
        // getWechatId use the same preferences file.
        return AppPreferences.open(HSApplication.getContext(), PREFS);
    }
}
