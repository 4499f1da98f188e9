/*
 * Calls NativeAPI the way the engine side would and checks what reaches the app: started pages,
 * toasts, the clipboard, shared preferences and the messages in UnityPlayer.sentMessages. Each
 * page check goes through openedPage. It builds the activity from the last started intent, saves a
 * PNG of its window and returns the class name followed by every TextView text that collect finds.
 * The game activity and app come from GameTestBase, and settle is called between an action and the
 * check that depends on it.
 */
package com.cyvovia.pigfarm.unity.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestHttpServer.settle;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvovia.pigfarm.PigFarmApplication;
import com.cyvovia.pigfarm.profile.ProfileActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import testsupport.GameTestBase;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellTest extends GameTestBase {

    /** The page the last call started, on screen, with its texts. */
    static List<String> openedPage(String screenshot) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call reads exactly one
        // start. Every NativeAPI page call below is therefore followed by one openedPage call.
        // With no start pending, the intent is null and this line throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup takes the activity through create, start, resume and visible, which lays out the
        // decor view. createBitmap below throws on a zero width or height, so a page that was
        // never laid out cannot be captured.
        Activity page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        View root = page.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screenshots").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screenshots/" + screenshot + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        // The class name goes first, so a contains check can match either the page type or a shown
        // text.
        texts.add(page.getClass().getSimpleName());
        collect(root, texts);
        return texts;
    }

    /**
     * Walks the tree depth first in child order. TextView subclasses such as buttons add their own
     * text, and views that are neither a TextView nor a ViewGroup add nothing.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void theGameStartsAndOpensItsPages() throws Exception {
        // The game activity built by the base class must be the one NativeAPI routes to. Its
        // loading view exists until hideLoading sets it to null.
        assertSame(game, NativeAPI.gameActivity);
        assertTrue(game.loadingView != null);
        NativeAPI.hideLoading();
        assertNull(game.loadingView);

        NativeAPI.startTaskPage(120);
        assertTrue(openedPage("task").contains("Total coins: 120"));
        // The three-argument form shows the given user name, while the no-argument form below is
        // expected to show the unbound state.
        NativeAPI.startCashWithdrawPage("http://127.0.0.1:18080/head.png", "Pig", true);
        assertTrue(openedPage("withdraw").contains("User: Pig"));
        NativeAPI.startCashWithdrawPage();
        assertTrue(openedPage("withdraw_empty").contains("WeChat: not bound"));
        // An empty avatar string with false leaves ProfileActivity.wechatBound false, yet the
        // no-argument call that follows is expected to show the bound state.
        NativeAPI.startProfilePage("", "Pig", false);
        assertTrue(openedPage("profile").contains("User: Pig"));
        assertFalse(ProfileActivity.wechatBound);
        NativeAPI.startProfilePage();
        assertTrue(openedPage("profile_bound").contains("WeChat: bound"));
        NativeAPI.startSettingPage();
        assertTrue(openedPage("settings").contains("Settings"));
        NativeAPI.openFeedback();
        assertTrue(openedPage("feedback").contains("Feedback"));
        NativeAPI.showInputCodeInvite();
        assertTrue(openedPage("invite").contains("Invitation code"));
        NativeAPI.startRewardPage("daily", 0.3, 50, 2, 1, "home", true);
        assertTrue(openedPage("reward").contains("Coins: 50"));
        NativeAPI.startRewardPageWithHp("daily", 0, 0, 0, 0, "home");
        assertTrue(openedPage("reward_hp").contains("Reward: HP"));
        NativeAPI.startRewardPagePhone(1.5f);
        assertTrue(openedPage("reward_phone").contains("Money: 1.5"));
        NativeAPI.showRedPacketReward(1, 88, "tree");
        assertTrue(openedPage("red_packet").contains("Amount: 88"));
    }

    @Test
    public void withdrawingFollowsTheWeChatAndOnceADayRules() {
        // The base setup leaves an id bound. The last block shows that without it the newcomer
        // check fails.
        assertEquals("wx_player_1", ((PigFarmApplication) app).getWechatId());
        assertTrue(NativeAPI.isCanNewComerWithDraw());
        // Recording the count first lets get(heard) read the first message this withdrawal sends,
        // whatever was sent during startup.
        int heard = UnityPlayer.sentMessages.size();
        NativeAPI.withDraw(1);
        settle();
        assertEquals("UnityHttpSupport.WithDrawBackSuccess(0)", UnityPlayer.sentMessages.get(heard));
        // A successful newcomer withdrawal uses the allowance up: the check now returns false and
        // the latest toast is the 50705 failure text.
        assertFalse(NativeAPI.isCanNewComerWithDraw());
        assertEquals(app.getString(com.idiom.tjj.cn.R.string.withdraw_failure_50705), ShadowToast.getTextOfLatestToast());

        // An amount of 100000 gets the 50703 text, while WithDrawCodeCall with 12345 shows the
        // passed message unchanged.
        NativeAPI.withDraw(100000);
        settle();
        assertEquals(app.getString(com.idiom.tjj.cn.R.string.withdraw_failure_50703), ShadowToast.getTextOfLatestToast());
        NativeAPI.WithDrawCodeCall(12345, "Server says no");
        assertEquals("Server says no", ShadowToast.getTextOfLatestToast());

        // Clearing the user_account preferences removes the bound id. The newcomer check then
        // fails with the not-bound text rather than the allowance text.
        app.getSharedPreferences("user_account", Context.MODE_PRIVATE).edit().clear().commit();
        assertFalse(NativeAPI.isCanNewComerWithDraw());
        assertEquals(app.getString(com.idiom.tjj.cn.R.string.withdraw_not_bind_wechat), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stateCallsAnswerFromTheShell() throws Exception {
        NativeAPI.copyTextToClipboard("hi");
        settle();
        assertEquals("hi", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals("文字已复制至剪贴板", ShadowToast.getTextOfLatestToast());
        NativeAPI.showToast("hello");
        settle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        NativeAPI.setCoinAddAndTotal(5, 105);
        assertEquals(105, NativeAPI.coinTotal);
        assertTrue(NativeAPI.getGameStartTime() > 0);
        assertFalse(NativeAPI.isRealNameOk());
        assertTrue(NativeAPI.isNativeDataReady());
        NativeAPI.cacheWithdrawSource("tree");
        assertEquals("tree", PigFarmApplication.withdrawSource);
    }
}
