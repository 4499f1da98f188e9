/*
 * Calls NativeAPI service methods with GameTestBase's app and game activity, observing effects
 * through Robolectric shadows. Config switches fall back to code defaults. Data lookups return
 * JSON strings, or "" for ids not found. Sharing requires WeChat's package to be installed. Events
 * land in FlurryAgent.events, safe-area insets follow a DisplayCutout set on a static field,
 * calendar events are inserted once permissions are held, and promotion and market calls start
 * view intents.
 */
package com.cyvovia.pigfarm.unity.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestHttpServer.settle;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.DisplayCutout;

import com.flurry.android.FlurryAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import testsupport.GameTestBase;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends GameTestBase {

    @Test
    public void switchesComeFromTheConfigWithTheCodesDefaults() throws Exception {
        assertEquals(15, NativeAPI.getGuessOpenLevel());
        assertEquals(10, NativeAPI.getHintFreeLevel());
        assertTrue(NativeAPI.wxSharePopupSwitch());
        assertTrue(NativeAPI.isBubbleGame());
        assertEquals(0, NativeAPI.getUpgradeType());
        assertTrue(NativeAPI.guessGameRewardVideoUnLock());
        assertTrue(NativeAPI.isInviteRewardShareOpen());
        assertEquals("[1,2,3]", NativeAPI.getQuizDifficultyRule());
        // The cross-promotion config comes back as a JSON string holding the same map and list
        // that RemoteConfig returns.
        JSONObject promotion = new JSONObject(NativeAPI.getCrossPromotionCfg());
        assertEquals(100, promotion.getInt("OpenLevel"));
        assertEquals("com.example.idiomquiz", promotion.getJSONArray("Apps").getJSONObject(0).getString("PackageName"));
    }

    @Test
    public void dataAndServerValuesComeAsJson() throws Exception {
        assertEquals("画蛇添足", new JSONObject(NativeAPI.getQuestionById(1)).getString("idiom"));
        // An id of -1 and an id of 99 both yield an empty string rather than JSON.
        assertEquals("", NativeAPI.getQuestionById(-1));
        assertEquals("", NativeAPI.getQuestionById(99));
        assertTrue(NativeAPI.getExplanation("画蛇添足").contains("huà shé tiān zú"));
        assertEquals(6, new JSONObject(NativeAPI.getBubbleDataById(1)).getInt("rows"));
        assertTrue(NativeAPI.getServerConfig().contains("invite code"));
        assertEquals(10000f, NativeAPI.getMoneyCoinRate(), 0);
        assertEquals("http://127.0.0.1:18080/pages/privacy.html", NativeAPI.getPrivacyUrl());
    }

    @Test
    public void sharingNeedsWeChat() throws Exception {
        // Without the WeChat package installed, startWxShare returns false and starts nothing.
        assertFalse(NativeAPI.startWxShare("Code: %s", true));
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing the package through the shadow package manager is enough for weChatInstalled
        // and the share to succeed.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        assertTrue(NativeAPI.weChatInstalled());
        assertTrue(NativeAPI.startWxShare("Code: %s", true));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", share.getPackage());
        // The %s in the template is filled with the player's invite code, PIG123.
        assertEquals("Code: PIG123", share.getStringExtra(Intent.EXTRA_TEXT));
        // The picture name is relative to the app's files directory, where the test writes three
        // bytes.
        Files.write(new File(app.getFilesDir(), "pic.png").toPath(), new byte[]{1, 2, 3});
        assertTrue(NativeAPI.wxSharePic("pic.png", false));
        Intent picture = shadowOf(app).getNextStartedActivity();
        Uri stream = picture.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The file is shared as a content URI with a read grant, and reading it back through the
        // content resolver returns the same three bytes.
        assertTrue((picture.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }
        assertTrue(NativeAPI.isAppInstalled("com.tencent.mm"));
        // Only the WeChat package was installed, so the promoted app reports as absent.
        assertFalse(NativeAPI.isAppInstalled("com.example.idiomquiz"));
    }

    @Test
    public void eventsReachFlurry() {
        NativeAPI.logEvent("level_up", "{\"a\":1}");
        // The JSON parameters string is parsed and recorded in map form, so {"a":1} appears as
        // {a=1}.
        assertEquals("level_up {a=1}", FlurryAgent.events.get(FlurryAgent.events.size() - 1));
        NativeAPI.logEventCoinAdd("tree", 20);
        assertTrue(FlurryAgent.events.get(FlurryAgent.events.size() - 1).startsWith("coins_add"));
        NativeAPI.logErrorInfoToES(2, "boom");
        assertTrue(FlurryAgent.events.get(FlurryAgent.events.size() - 1).contains("error=boom"));
    }

    @Test
    public void safeAreaFollowsTheCutout() throws Exception {
        assertEquals(0, new JSONObject(NativeAPI.getSafeAreaInsets()).getInt("top"));
        // The cutout's insets are 80 at the top and 20 at the bottom. The reported safe area
        // shrinks them to 70 and 10.
        NativeAPI.setDisplayCutoutInfo(new DisplayCutout(Insets.of(0, 80, 0, 20), null, new Rect(100, 0, 200, 80), null, null), 2, 2.0f);
        JSONObject insets = new JSONObject(NativeAPI.getSafeAreaInsets());
        assertEquals(70, insets.getInt("top"));
        assertEquals(10, insets.getInt("bottom"));
        assertFalse(NativeAPI.shouldAddExtraTopSafeDistance());
        // displayCutout is static, so it is reset and later tests start without a cutout, with a
        // top inset of 0.
        NativeAPI.displayCutout = null;
    }

    @Test
    public void calendarEventsComeOnceThePermissionIsHeld() {
        assertFalse(NativeAPI.hasCalendarPermissions());
        // Without the permission, the first call requests READ_CALENDAR from the game activity
        // instead of inserting events.
        NativeAPI.applyCalendarPermissions();
        assertEquals(Manifest.permission.READ_CALENDAR, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        NativeAPI.applyCalendarPermissions();
        // Once both permissions are granted, the call inserts two rows into the calendar events
        // table. A repeat call inserts none, so the events are added only once.
        assertEquals(2, shadowOf(app.getContentResolver()).getInsertStatements().size());
        assertEquals(CalendarContract.Events.CONTENT_URI, shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
        NativeAPI.applyCalendarPermissions();
        assertEquals(2, shadowOf(app.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void promotionAndMarketOpenTheirPages() {
        NativeAPI.installPromotionApp("Idiom Quiz", "com.example.idiomquiz", "http://127.0.0.1:18080/apk/idiomquiz.apk");
        // The promotion call opens the given download URL directly, and openMarket opens the
        // market details page for the game's own package.
        assertEquals("http://127.0.0.1:18080/apk/idiomquiz.apk", shadowOf(app).getNextStartedActivity().getDataString());
        NativeAPI.openMarket();
        assertEquals("market://details?id=com.idiom.tjj.cn", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
