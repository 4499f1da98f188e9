/*
 * The host launcher (stands in for the device and the Unity game): it boots the app under
 * Robolectric with the local server, starts the launcher activity, and plays the game's part. It
 * reads lines "methodName arg..." (quote an argument that has spaces) from standard input, calls
 * NativeAPI's static method of that name with the arguments converted to its parameter types, and
 * prints the result, the activity on screen with its texts, the latest toast and what was sent to
 * the game.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvovia.pigfarm.unity.support.NativeAPI;
import com.cyvovia.pigfarm.unity.support.UnitySupportPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class Start {

    private Activity screen;
    private String lastToast;
    private int sent;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void run() throws Exception {
        screen = Robolectric.buildActivity(UnitySupportPlayerActivity.class).setup().get();
        settle();
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            if (!line.trim().isEmpty()) {
                System.out.println("> " + line);
                call(split(line));
                settle();
                report();
            }
        }
    }

    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        Matcher matcher = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (matcher.find()) {
            words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
        }
        return words;
    }

    private static void call(List<String> words) {
        String name = words.get(0);
        List<String> args = words.subList(1, words.size());
        for (Method method : NativeAPI.class.getMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == args.size()) {
                try {
                    Object result = method.invoke(null, convert(method.getParameterTypes(), args));
                    System.out.println(method.getReturnType() == void.class ? "done" : "result: " + result);
                } catch (InvocationTargetException e) {
                    System.out.println("error: " + e.getCause());
                } catch (Exception e) {
                    System.out.println("error: " + e);
                }
                return;
            }
        }
        System.out.println("unknown method: " + name + " with " + args.size() + " argument(s)");
    }

    private static Object[] convert(Class<?>[] types, List<String> args) {
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            String arg = args.get(i);
            Class<?> type = types[i];
            if (type == int.class) {
                values[i] = Integer.parseInt(arg);
            } else if (type == long.class) {
                values[i] = Long.parseLong(arg);
            } else if (type == float.class) {
                values[i] = Float.parseFloat(arg);
            } else if (type == double.class) {
                values[i] = Double.parseDouble(arg);
            } else if (type == boolean.class) {
                values[i] = Boolean.parseBoolean(arg);
            } else if (type == String.class) {
                values[i] = arg;
            } else {
                values[i] = null;
            }
        }
        return values;
    }

    /** Lets the app's timers (five seconds of them) and network answers run. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            // Unlike a device, time moves here only as the looper is idled: 25 steps of 200 ms
            // make the five seconds, and the 20 ms real sleeps let server threads answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    private void report() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && app.getPackageName().equals(started.getComponent().getPackageName())) {
                Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, started).setup().get();
                settle();
            } else {
                // An intent for another package is only printed, where a device would start that
                // app.
                System.out.println("intent: " + started.getAction() + " " + started.getPackage() + " " + started.getDataString()
                        + " " + started.getExtras());
            }
        }
        List<String> texts = new ArrayList<>();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("screen: " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finishing)" : "") + " " + texts);
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("toast: " + toast);
        }
        lastToast = toast;
        while (sent < UnityPlayer.sentMessages.size()) {
            System.out.println("game: " + UnityPlayer.sentMessages.get(sent++));
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
