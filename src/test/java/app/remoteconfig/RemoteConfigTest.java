/*
 * Reads the bundled config through getters that take a default first and then a path of nested
 * keys. A missing leaf yields the default, getString without a default yields an empty string, and
 * getList yields an empty list. The test-user token comes from a content provider and falls back
 * to 0 when that provider's reply lacks it. fetchRemote merges served values into the config in
 * the background while keeping keys the server does not send.
 */
package app.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import net.vallara.autopilot.core.AutopilotProvider;
import net.vallara.common.config.RemoteConfigProvider;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void readsTheConfigAssetWithDefaultsForMissingKeys() {
        assertEquals(15, RemoteConfig.getIntOrDefault(0, "Application", "Guess", "GuessOpenLevel"));
        // The path reaches an existing map but the last key is absent, so the given 42 comes back.
        assertEquals(42, RemoteConfig.getIntOrDefault(42, "Application", "Guess", "Missing"));
        assertEquals(3f, RemoteConfig.getFloatOrDefault(0f, "Application", "Guess", "HintLimitAnswer"), 0);
        assertTrue(RemoteConfig.getBooleanOrDefault(false, "Application", "WeChatSharePopup"));
        // A missing key returns the default true, which is why both boolean assertions pass with
        // different defaults.
        assertTrue(RemoteConfig.getBooleanOrDefault(true, "Application", "Missing"));
        assertEquals("x", RemoteConfig.getStringOrDefault("x", "Application", "Missing"));
        assertEquals("", RemoteConfig.getString("Application", "Missing"));
        assertTrue(RemoteConfig.exists("Application", "CrossPromotion"));
        // exists is false once any segment of the path is not present.
        assertFalse(RemoteConfig.exists("Application", "RateLevel", "Deeper"));

        // Lists and maps come back as parsed structures, so elements are read as Map and numbers
        // as Number.
        List<?> apps = RemoteConfig.getList("Application", "CrossPromotion", "Apps");
        assertEquals("com.example.idiomquiz", ((Map<?, ?>) apps.get(0)).get("PackageName"));
        assertEquals(100, ((Number) RemoteConfig.getMap("Application", "CrossPromotion").get("OpenLevel")).intValue());
        assertTrue(RemoteConfig.getList("Application", "Missing").isEmpty());

        assertEquals(7, RemoteConfig.getTestUserToken());
        assertFalse(RemoteConfig.isRestrictUser());
    }

    @Test
    public void aMissingProviderReplyGivesNoTestUserToken() {
        // AutopilotProvider is registered under the authority the remote config reads from. Its
        // answer has no token, and the getter returns 0.
        ShadowContentResolver.registerProviderInternal(RemoteConfigProvider.getContentUri(RuntimeEnvironment.getApplication()).getAuthority(),
                Robolectric.setupContentProvider(AutopilotProvider.class));
        assertEquals(0, RemoteConfig.getTestUserToken());
    }

    @Test
    public void fetchRemoteMergesWhatTheServerServes() throws Exception {
        LocalServer.start();
        RemoteConfig.fetchRemote(true);
        // fetchRemote runs asynchronously, so the test polls every 20 ms for up to ten seconds
        // until the served RateLevel of 5 appears.
        long end = System.currentTimeMillis() + 10000;
        while (RemoteConfig.getIntOrDefault(0, "Application", "RateLevel") != 5 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(5, RemoteConfig.getIntOrDefault(0, "Application", "RateLevel"));
        assertEquals("served by the local server", RemoteConfig.getString("Application", "RemoteNotice"));
        // GuessOpenLevel is still the bundled 15 after the merge, so keys the server does not send
        // are kept.
        assertEquals(15, RemoteConfig.getIntOrDefault(0, "Application", "Guess", "GuessOpenLevel"));
    }
}
