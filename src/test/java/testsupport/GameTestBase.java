/*
 * Runs LocalServer.start() once per test class, then before each test builds a fresh
 * UnitySupportPlayerActivity into game and calls settle() so its startup network answers arrive.
 */
package testsupport;

import static testsupport.TestHttpServer.settle;

import android.app.Application;

import com.cyvovia.pigfarm.unity.support.UnitySupportPlayerActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/** The game started as the launcher starts it: the local server up, the game activity on screen. */
public abstract class GameTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected UnitySupportPlayerActivity game;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(UnitySupportPlayerActivity.class).setup().get();
        settle();
    }
}
