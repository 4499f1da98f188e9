/*
 * Calls the account, server-config and activity APIs against LocalServer and collects every
 * asynchronous outcome in one list. recorder turns a success into the response object and a
 * failure into a "failure: " string. await idles until something arrives and takes it from the
 * head, so each call is awaited before the next is made. The withdraw test stops the server to
 * provoke a failure and restarts it so later tests find it running.
 */
package app.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.TestHttpServer.idleUntil;

import com.cyvovia.pigfarm.common.http.api.bean.UserProfileBean;
import com.cyvovia.pigfarm.common.http.api.bean.WithdrawBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import base.game.app.common.config.ServerConfigManager;
import base.game.app.common.http.core.callback.HttpCallback;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class GameServerApiTest {

    private final List<Object> results = new ArrayList<>();

    /**
     * The method is generic so one list can hold beans of any response type. Failures become
     * prefixed strings, which tests tell apart with startsWith.
     */
    private <T> HttpCallback<T> recorder() {
        return new HttpCallback<T>() {
            @Override
            public void onSuccess(T response) {
                results.add(response);
            }

            @Override
            public void onFailure(String message) {
                results.add("failure: " + message);
            }
        };
    }

    /**
     * The test fails if idleUntil reports that no result arrived. Removing index 0 keeps results
     * first-in, first-out.
     */
    private Object await() {
        assertTrue(idleUntil(() -> !results.isEmpty()));
        return results.remove(0);
    }

    @Test
    public void withdrawPaysOrRefusesAndFailsWithTheServerDown() throws Exception {
        LocalServer.start();
        UserAccountManager.getInstance().withdraw(1, recorder());
        WithdrawBean paid = (WithdrawBean) await();
        assertEquals(0, paid.getCode());

        UserAccountManager.getInstance().withdraw(100000, recorder());
        WithdrawBean refused = (WithdrawBean) await();
        // A withdrawal above the balance still arrives through onSuccess, as a bean carrying code
        // 50703 and a message. A refusal is a response, not a transport failure.
        assertEquals(50703, refused.getCode());
        assertEquals("The balance is not enough", refused.getMessage());

        LocalServer.stop();
        UserAccountManager.getInstance().withdraw(1, recorder());
        // With the server stopped, the same call reaches onFailure, which recorder stores with the
        // "failure: " prefix.
        assertTrue(String.valueOf(await()).startsWith("failure: "));
        LocalServer.start();
    }

    @Test
    public void serverConfigProfileAndActivitiesComeFromTheServer() throws Exception {
        LocalServer.start();
        ServerConfigManager.getInstance().load(recorder());
        // The bean from load is discarded. The next assertion checks that the manager kept the
        // share text from the reply.
        await();
        assertEquals("Come and raise pigs with me! My invite code: %s", ServerConfigManager.getInstance().getShareText());

        UserAccountManager.getInstance().loadProfile(recorder());
        assertEquals("wx_player_1", ((UserProfileBean) await()).getWechatId());
        // loadProfile also stores the WeChat id on the manager, readable without another request.
        assertEquals("wx_player_1", UserAccountManager.getInstance().getWechatId());

        ApiClient.create(ActivityApi.class).getActivity("spring").enqueue(recorder());
        assertEquals("spring", ((JsonObject) await()).get("type").getAsString());
        // An activity type containing a space comes back unchanged in the reply's "type" field.
        ApiClient.create(ActivityApi.class).getActivity("mid autumn").enqueue(recorder());
        assertEquals("mid autumn", ((JsonObject) await()).get("type").getAsString());
        ApiClient.create(ActivityApi.class).getActivity(null).enqueue(recorder());
        // A null type makes the server answer HTTP 400, which surfaces through onFailure with that
        // status in the message.
        assertTrue(String.valueOf(await()).startsWith("failure: HTTP 400"));
    }
}
