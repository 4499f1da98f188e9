/*
 * Declares account, wallet, withdrawal, task, anti-addiction, reporting, event-logging and push
 * endpoints for Retrofit, with most responses deserialized into bean classes instead of raw JSON.
 * Several paths repeat ones in ActivityApi (tasks, wallet/v2, user/profile, reward/double,
 * check_in/status_and_reward, invite/v2/report/invitee), so the same server call can be had typed
 * or as a JsonObject depending on which interface is used. Push-related calls take the X-APP-ID
 * header from the caller on each request, while the JSON-posting calls fix their headers in
 * annotations.
 */
package app.network.api;

import com.google.gson.JsonObject;
import com.cyvovia.pigfarm.common.http.api.bean.AntiInfoBean;
import com.cyvovia.pigfarm.common.http.api.bean.AttributionConfirmBean;
import com.cyvovia.pigfarm.common.http.api.bean.BuyPigByCoinBean;
import com.cyvovia.pigfarm.common.http.api.bean.CheckInStatusAndRewardBean;
import com.cyvovia.pigfarm.common.http.api.bean.ESLogResponseBean;
import com.cyvovia.pigfarm.common.http.api.bean.HwcBean;
import com.cyvovia.pigfarm.common.http.api.bean.InviteRewardV2Bean;
import com.cyvovia.pigfarm.common.http.api.bean.LoginUserBean;
import com.cyvovia.pigfarm.common.http.api.bean.PigStatusBean;
import com.cyvovia.pigfarm.common.http.api.bean.PushCommonResponsesBean;
import com.cyvovia.pigfarm.common.http.api.bean.PushUserLoginBean;
import com.cyvovia.pigfarm.common.http.api.bean.ReportAdVideoBean;
import com.cyvovia.pigfarm.common.http.api.bean.ReportInviteProfitBean;
import com.cyvovia.pigfarm.common.http.api.bean.ReportUserConfigChangeBean;
import com.cyvovia.pigfarm.common.http.api.bean.ReportUserStatusBean;
import com.cyvovia.pigfarm.common.http.api.bean.RewardDoubleBean;
import com.cyvovia.pigfarm.common.http.api.bean.TaskListBean;
import com.cyvovia.pigfarm.common.http.api.bean.TaskProcessBean;
import com.cyvovia.pigfarm.common.http.api.bean.TaskRewardBean;
import com.cyvovia.pigfarm.common.http.api.bean.UserBindBean;
import com.cyvovia.pigfarm.common.http.api.bean.UserCancelBean;
import com.cyvovia.pigfarm.common.http.api.bean.UserProfileBean;
import com.cyvovia.pigfarm.common.http.api.bean.UserShareBean;
import com.cyvovia.pigfarm.common.http.api.bean.WalletBean;
import com.cyvovia.pigfarm.common.http.api.bean.WalletHistoryBean;
import com.cyvovia.pigfarm.common.http.api.bean.WithdrawBean;
import com.cyvovia.pigfarm.common.http.api.bean.WithdrawHistoryBean;
import com.cyvovia.pigfarm.common.http.api.bean.WithdrawV3Bean;

import app.network.adapter.call.ApiCall;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Each bean type argument is the class the converter fills from the response body, so a mismatch
 * between bean and server JSON shows up at parse time, not at compile time.
 */
public interface CoreApi {
    @GET("config")
    ApiCall<JsonObject> getConfig();

    /**
     * The appId is sent as the X-APP-ID header on this call only; Retrofit omits the header when
     * appId is null.
     */
    @POST("user/login")
    ApiCall<PushUserLoginBean> loginPushUser(@Header("X-APP-ID") String appId);

    @GET("wallet/history")
    ApiCall<WalletHistoryBean> getWalletHistory();

    @GET("wallet/cash/history")
    ApiCall<WithdrawHistoryBean> getWithdrawHistory();

    @GET("wallet/v2")
    ApiCall<WalletBean> getWallet();

    @HTTP(method = "POST", path = "user/bind", hasBody = true)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    ApiCall<UserBindBean> bindUser(@Body RequestBody body);

    @GET("user_status")
    ApiCall<PigStatusBean> getPigStatus();

    /**
     * The v3 withdrawal shares the same header pattern as the v2 cash call below but returns its
     * own bean type.
     */
    @HTTP(method = "POST", path = "v3/wallet/withdraws", hasBody = true)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    ApiCall<WithdrawV3Bean> createWithdrawV3(@Body RequestBody body);

    @HTTP(method = "POST", path = "wallet/v2/cash", hasBody = true)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    ApiCall<WithdrawBean> withdrawCash(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @HTTP(method = "POST", path = "reward/double", hasBody = true)
    ApiCall<RewardDoubleBean> doubleReward(@Body RequestBody body);

    @HTTP(method = "POST", path = "game/asset_double_reward", hasBody = true)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    ApiCall<RewardDoubleBean> doubleAssetReward(@Body RequestBody body);

    @HTTP(method = "POST", path = "shop/item", hasBody = true)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    ApiCall<BuyPigByCoinBean> buyPigByCoin(@Body RequestBody body);

    @HTTP(method = "POST", path = "user/v2/login", hasBody = true)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    ApiCall<LoginUserBean> loginUserV2(@Body RequestBody body);

    /**
     * The trailing slash is part of the relative path, so the request goes to base URL plus hwc/
     * exactly.
     */
    @POST("hwc/")
    ApiCall<HwcBean> submitHwc(@Body RequestBody body);

    @GET("tasks")
    ApiCall<TaskListBean> getTaskList();

    @POST("tasks/{task_id}/reward")
    ApiCall<TaskRewardBean> claimTaskReward(@Path("task_id") int taskId);

    /**
     * The task id in the path and the caller's body are sent together; the same path in
     * ActivityApi returns raw JSON instead of TaskProcessBean.
     */
    @POST("tasks/{task_id}/process")
    ApiCall<TaskProcessBean> submitTaskProcess(@Path("task_id") int taskId, @Body RequestBody body);

    @POST("game_tasks/{task_id}/reward")
    ApiCall<TaskRewardBean> claimGameTaskReward(@Path("task_id") int taskId);

    @GET("user/profile")
    ApiCall<UserProfileBean> getUserProfile();

    @POST("anti_addiction/verify")
    ApiCall<AntiInfoBean> verifyAntiAddiction(@Body RequestBody body);

    @GET("anti_addiction/status")
    ApiCall<AntiInfoBean> getAntiAddictionStatus();

    @POST("report/ad_video")
    ApiCall<ReportAdVideoBean> reportAdVideo(@Body RequestBody body);

    @POST("report/invite_profit")
    ApiCall<ReportInviteProfitBean> reportInviteProfit(@Body RequestBody body);

    /**
     * Sends a POST with no body, so only headers added elsewhere identify the user.
     */
    @POST("report/user_status")
    ApiCall<ReportUserStatusBean> reportUserStatus();

    @POST("anti_addiction/play_time")
    ApiCall<AntiInfoBean> reportAntiAddictionPlayTime(@Body RequestBody body);

    @POST("invite/v2/report/invitee")
    ApiCall<InviteRewardV2Bean> reportInvitee(@Body RequestBody body);

    /**
     * Both headers are fixed at compile time and go out on every call, unlike logEvents below,
     * which sets only the content type and posts to datalog/events.
     */
    @Headers({"Content-Type: application/json", "X-BytePower-Application-Id: YOUR_APPLICATION_ID"})
    @POST("events")
    ApiCall<ESLogResponseBean> logEventsByBytePower(@Body RequestBody body);

    @Headers("Content-Type: application/json")
    @POST("datalog/events")
    ApiCall<ESLogResponseBean> logEvents(@Body RequestBody body);

    @POST("check_in/status_and_reward")
    ApiCall<CheckInStatusAndRewardBean> getCheckInStatus();

    /**
     * Like the next two push calls, the app id is supplied per request as X-APP-ID together with a
     * caller-built body.
     */
    @POST("push/engagement/android")
    ApiCall<PushCommonResponsesBean> reportPushEngagement(@Header("X-APP-ID") String appId, @Body RequestBody body);

    @POST("push/setting")
    ApiCall<PushCommonResponsesBean> updatePushSetting(@Header("X-APP-ID") String appId, @Body RequestBody body);

    @POST("push/open")
    ApiCall<PushCommonResponsesBean> openPush(@Header("X-APP-ID") String appId, @Body RequestBody body);

    @POST("user/change_config_version")
    ApiCall<ReportUserConfigChangeBean> reportUserConfigChange(@Body RequestBody body);

    @POST("user/share")
    ApiCall<UserShareBean> shareUser();

    @POST("invite/v2/reason/confirm")
    ApiCall<AttributionConfirmBean> confirmInviteAttribution();

    @POST("user/cancel")
    ApiCall<UserCancelBean> cancelUser();

    /**
     * Same user/profile path as getUserProfile, but the body is returned as a JsonObject for
     * callers that need fields the bean does not map.
     */
    @GET("user/profile")
    ApiCall<JsonObject> getUserProfileJson();

}
