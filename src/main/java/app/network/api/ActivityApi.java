/*
 * Declares the game's activity, reward, quiz, wallet and invite endpoints as a Retrofit interface,
 * each returning the raw JSON body as a JsonObject wrapped in ApiCall rather than a typed bean.
 * Retrofit generates the implementation: each annotation gives the HTTP verb and a path resolved
 * against the configured base URL, @Query arguments become URL parameters, @Path arguments fill
 * the braces in the path, and @Body sends a caller-built okhttp RequestBody. Several paths are
 * declared more than once with different verbs, so the verb alone picks the server action. Callers
 * read the fields they need from the returned JsonObject themselves.
 */
package app.network.api;

import com.google.gson.JsonObject;

import app.network.adapter.call.ApiCall;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ActivityApi {
    /**
     * The type argument is appended as ?type=...; Retrofit leaves the parameter out entirely when
     * the argument is null.
     */
    @GET("activity")
    ApiCall<JsonObject> getActivity(@Query("type") String type);

    /**
     * The reward is claimed with a GET on its own path, selected by the same type query used by
     * getActivity.
     */
    @GET("activity/reward")
    ApiCall<JsonObject> claimActivityReward(@Query("type") String type);

    @POST("adventure/challenge")
    ApiCall<JsonObject> challengeAdventure();

    @POST("adventure/reward")
    ApiCall<JsonObject> claimAdventureReward();

    /**
     * POST and DELETE share adventure/reset, so the two methods differ only in verb.
     */
    @POST("adventure/reset")
    ApiCall<JsonObject> resetAdventure();

    @DELETE("adventure/reset")
    ApiCall<JsonObject> deleteAdventureReset();

    /**
     * The body is passed through as given, so the caller decides both the content and its media
     * type.
     */
    @POST("adventure/set_exchange_status")
    ApiCall<JsonObject> setAdventureExchangeStatus(@Body RequestBody body);

    @GET("cards/cards_info")
    ApiCall<JsonObject> getCardsInfo();

    @POST("cards/exchange")
    ApiCall<JsonObject> exchangeCards(@Body RequestBody body);

    @POST("check_in/status_and_reward")
    ApiCall<JsonObject> getCheckInStatus();

    /**
     * GET and POST share v2/check_in; the POST variant carries a caller-built body.
     */
    @GET("v2/check_in")
    ApiCall<JsonObject> getCheckIn();

    @POST("v2/check_in")
    ApiCall<JsonObject> submitCheckIn(@Body RequestBody body);

    @POST("user/v2/new_user_reward")
    ApiCall<JsonObject> claimNewUserRewardV2();

    @POST("promoting")
    ApiCall<JsonObject> promote(@Body RequestBody body);

    @POST("invite/claim_sent_reward")
    ApiCall<JsonObject> claimSentInviteReward();

    @GET("invite/v2/invitor_friends_info")
    ApiCall<JsonObject> getInvitorFriendsInfo();

    /**
     * The three primitive arguments can't be null and are always sent; for example
     * getInvitorFriendsList(20, 2, true) requests
     * invite/v2/invitor_friends_list?num_per_page=20&page_num=2&is_active=true.
     */
    @GET("invite/v2/invitor_friends_list")
    ApiCall<JsonObject> getInvitorFriendsList(@Query("num_per_page") int numPerPage,@Query("page_num") int pageNum,@Query("is_active") boolean isActive);

    @GET("invite/v2/invitor_info")
    ApiCall<JsonObject> getInvitorInfo();

    @GET("invite/v2/wechat_list_real")
    ApiCall<JsonObject> getWechatInviteList();

    /**
     * GET and POST both target newuser_task, while the reward is claimed on the separate
     * newuser_task/reward path.
     */
    @GET("newuser_task")
    ApiCall<JsonObject> getNewUserTask();

    @POST("newuser_task/reward")
    ApiCall<JsonObject> claimNewUserReward();

    @POST("newuser_task")
    ApiCall<JsonObject> submitNewUserTask();

    @GET("newuser_task/process")
    ApiCall<JsonObject> getNewUserTaskProcess();

    @GET("user/profile")
    ApiCall<JsonObject> getUserProfile();

    @GET("game_status")
    ApiCall<JsonObject> getGameStatus();

    @POST("game/start")
    ApiCall<JsonObject> startGame();

    @POST("game/guess_end")
    ApiCall<JsonObject> endGuess(@Body RequestBody body);

    @POST("game/end2")
    ApiCall<JsonObject> endGame(@Body RequestBody body);

    @POST("game/v2/tree_rewarded")
    ApiCall<JsonObject> claimTreeReward();

    @POST("game/pet_rewards")
    ApiCall<JsonObject> claimPetRewards();

    @POST("game/claim_pet_reward")
    ApiCall<JsonObject> claimPetReward(@Body RequestBody body);

    /**
     * Both game/v2/up_prop and the unversioned game/up_prop below are declared, each taking its
     * own request body.
     */
    @POST("game/v2/up_prop")
    ApiCall<JsonObject> upgradePropV2(@Body RequestBody body);

    @POST("game/reset")
    ApiCall<JsonObject> resetGame(@Body RequestBody body);

    @POST("game/dancing_coin")
    ApiCall<JsonObject> claimDancingCoin(@Body RequestBody body);

    @POST("game/claim_redpacket")
    ApiCall<JsonObject> claimRedPacket();

    @POST("game/up_prop")
    ApiCall<JsonObject> upgradeProp(@Body RequestBody body);

    @POST("game/use_prop")
    ApiCall<JsonObject> useProp(@Body RequestBody body);

    @POST("game/rewarded_hp")
    ApiCall<JsonObject> claimRewardedHp();

    @POST("game/guess_ad_reward")
    ApiCall<JsonObject> claimGuessAdReward(@Body RequestBody body);

    /**
     * The int taskId is substituted into the path, so taskId 7 posts to game_tasks/7/reward with
     * no body.
     */
    @POST("game_tasks/{task_id}/reward")
    ApiCall<JsonObject> claimGameTaskReward(@Path("task_id") int taskId);

    @GET("tasks")
    ApiCall<JsonObject> getTaskList();

    /**
     * Only this task call sends a body; the task id in the path picks which task the body's
     * progress applies to.
     */
    @POST("tasks/{task_id}/process")
    ApiCall<JsonObject> processTask(@Path("task_id") int taskId, @Body RequestBody body);

    @POST("tasks/{task_id}/reward")
    ApiCall<JsonObject> claimTaskReward(@Path("task_id") int taskId);

    @POST("koi/receive")
    ApiCall<JsonObject> receiveKoi();

    @GET("koi/status")
    ApiCall<JsonObject> getKoiStatus();

    @GET("koi/winners")
    ApiCall<JsonObject> getKoiWinners();

    @GET("koi/process")
    ApiCall<JsonObject> getKoiProcess();

    @POST("report/user_guide")
    ApiCall<JsonObject> reportUserGuide(@Body RequestBody body);

    @POST("invite/v2/report/invitee")
    ApiCall<JsonObject> reportInvitee(@Body RequestBody body);

    @POST("phone_lottery/task_reward")
    ApiCall<JsonObject> claimPhoneLotteryTaskReward(@Body RequestBody body);

    @POST("phone_lottery/reward")
    ApiCall<JsonObject> claimPhoneLotteryReward(@Body RequestBody body);

    @POST("red_envelope/check_by_progress")
    ApiCall<JsonObject> checkRedEnvelopeByProgress();

    @POST("red_envelope/receive_by_progress")
    ApiCall<JsonObject> receiveRedEnvelopeByProgress(@Body RequestBody body);

    @POST("red_envelope/receive")
    ApiCall<JsonObject> receiveRedEnvelope(@Body RequestBody body);

    @POST("red_envelope/check")
    ApiCall<JsonObject> checkRedEnvelope(@Body RequestBody body);

    @POST("red_envelope/cash2coin")
    ApiCall<JsonObject> convertCashToCoin();

    @POST("red_envelope/cash")
    ApiCall<JsonObject> cashRedEnvelope(@Body RequestBody body);

    @POST("reward/double")
    ApiCall<JsonObject> doubleReward(@Body RequestBody body);

    @GET("wallet/config")
    ApiCall<JsonObject> getWalletConfig();

    @GET("wallet/v2")
    ApiCall<JsonObject> getWallet();

    @POST("poem/reward")
    ApiCall<JsonObject> claimPoemReward();

    @POST("poem/challenge")
    ApiCall<JsonObject> challengePoem();

    /**
     * quiz/revival has a GET and a POST, and quiz/revival_cards is a separate POST with its own
     * body.
     */
    @POST("quiz/revival_cards")
    ApiCall<JsonObject> reviveQuizWithCards(@Body RequestBody body);

    @GET("quiz/revival")
    ApiCall<JsonObject> getQuizRevival();

    @GET("quiz/revival_friends")
    ApiCall<JsonObject> getQuizRevivalFriends();

    @POST("quiz/revival")
    ApiCall<JsonObject> reviveQuiz(@Body RequestBody body);

    @POST("quiz/end")
    ApiCall<JsonObject> endQuiz(@Body RequestBody body);

    @POST("quiz/start")
    ApiCall<JsonObject> startQuiz(@Body RequestBody body);

    /**
     * The query names are used exactly as written here; null dates are omitted from the URL while
     * the boolean is always sent as true or false.
     */
    @GET("quiz/rewards")
    ApiCall<JsonObject> getQuizRewards(@Query("end_date") String endDate, @Query("is_reveive") boolean isReceive, @Query("start_date") String startDate);

    /**
     * A PUT to quiz/rewards sends a caller-built body, while the GET above reads the same path by
     * query.
     */
    @PUT("quiz/rewards")
    ApiCall<JsonObject> updateQuizRewards(@Body RequestBody body);

    @GET("ranking/daily")
    ApiCall<JsonObject> getDailyRanking();

    @POST("quiz")
    ApiCall<JsonObject> createQuiz(@Body RequestBody body);

    @POST("quiz/begin")
    ApiCall<JsonObject> beginQuiz();

    @GET("quiz/info")
    ApiCall<JsonObject> getQuizInfo();

    @GET("quiz/ranking")
    ApiCall<JsonObject> getQuizRanking(@Query("date") String date, @Query("ranking_type") String rankingType);

    @POST("storyline/finish")
    ApiCall<JsonObject> finishStoryline(@Body RequestBody body);

    @POST("storyline/reward")
    ApiCall<JsonObject> claimStorylineReward(@Body RequestBody body);

    @GET("storyline/status")
    ApiCall<JsonObject> getStorylineStatus();

    @POST("phone_lottery/exchange")
    ApiCall<JsonObject> exchangePhoneLottery(@Body RequestBody body);

    @GET("phone_lottery/info")
    ApiCall<JsonObject> getPhoneLotteryInfo();

    /**
     * GET and PUT share v3/wallet/withdraws/prizes, reading and updating with the same path.
     */
    @GET("v3/wallet/withdraws/prizes")
    ApiCall<JsonObject> getWithdrawPrizes();

    @PUT("v3/wallet/withdraws/prizes")
    ApiCall<JsonObject> updateWithdrawPrizes(@Body RequestBody body);
}
