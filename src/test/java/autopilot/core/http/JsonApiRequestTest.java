/*
 * Posts JSON bodies with JsonApiRequest and records both progress updates, as Floats, and the
 * final success or ApiError in one list. request clears the list, starts the request and idles
 * until the last entry is no longer a Float, that is, until a terminal callback has arrived. A
 * success needs the server's meta code 200. Other meta codes, HTTP errors, bodies from other
 * endpoints and an empty URL all end in onFailure with an ApiError.
 */
package autopilot.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.TestHttpServer.idleUntil;

import android.content.Context;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import autopilot.core.util.ApiError;
import localserver.LocalServer;
import net.vallara.autopilot.connection.HttpRequest;

@RunWith(RobolectricTestRunner.class)
public class JsonApiRequestTest {

    private static final String EVENTS = "http://127.0.0.1:18080/autopilot/events";

    private final List<Object> results = new ArrayList<>();

    private JsonApiRequest request(String url, JSONObject body) {
        results.clear();
        Context context = RuntimeEnvironment.getApplication();
        JsonApiRequest request = new JsonApiRequest(context, url, HttpRequest.Method.POST, body);
        request.setResponseListener(new JsonApiRequest.ResponseListener() {
            @Override
            public void onSuccess(JsonObject data) {
                results.add(data);
            }

            @Override
            public void onFailure(ApiError error) {
                results.add(error);
            }
        });
        // Progress values go into the same list as results, which is how request knows to wait
        // past them.
        request.progressListener = progress -> results.add(progress);
        request.start();
        // The idleUntil result is not asserted here, so a request that never finishes shows up as
        // a failing assertion on last().
        idleUntil(() -> results.size() > 0 && !(results.get(results.size() - 1) instanceof Float));
        return request;
    }

    private Object last() {
        return results.get(results.size() - 1);
    }

    @Test
    public void metaCode200IsASuccessWithTheParsedBody() throws Exception {
        LocalServer.start();
        request(EVENTS, new JSONObject("{\"events\":[{\"action\":\"a\"}]}"));
        // The entry before the success is the final progress value, 1.0.
        assertEquals(1.0f, results.get(results.size() - 2));
        assertEquals(200, ((JsonObject) last()).getAsJsonObject("meta").get("code").getAsInt());
    }

    @Test
    public void otherMetaCodesHttpErrorsAndEmptyUrlsFail() throws Exception {
        LocalServer.start();
        request(EVENTS, new JSONObject());
        ApiError refused = (ApiError) last();
        // A meta code other than 200 fails with the meta code and server message placed in the
        // error's extras.
        assertEquals(400, refused.getExtras().get("meta_code"));
        assertEquals("no events", refused.getExtras().get("error_message"));

        request("http://127.0.0.1:18080/autopilot/nothing-here", new JSONObject());
        assertEquals(404, ((ApiError) last()).getCode());

        request("http://127.0.0.1:18080/game/config", new JSONObject());
        // /game/config answers HTTP 200, yet the request fails, and the error carries 200 as its
        // code.
        assertEquals(200, ((ApiError) last()).getCode());

        request("", null);
        ApiError empty = (ApiError) last();
        // An empty URL fails with code 404 and a message containing "url empty".
        assertEquals(404, empty.getCode());
        assertTrue(empty.getMessage().contains("url empty"));
    }
}
