/*
 * Stand-in for the Unity engine's player (com.unity3d.player), which is not rebuilt here: the view
 * the game would render into, showing a plain placeholder, and UnitySendMessage, which prints and
 * keeps what the shell sends to the game.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {

    /** What was sent to the game, as "gameObject.method(message)", oldest first. */
    public static final List<String> sentMessages = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(120, 190, 90));
        TextView label = new TextView(context);
        label.setText("Unity game");
        label.setTextColor(Color.BLACK);
        label.setTextSize(24);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * This stub only records and prints, while Unity calls the named method on the named game
     * object with the message.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String sent = gameObject + "." + method + "(" + message + ")";
        sentMessages.add(sent);
        System.out.println("[Unity] " + sent);
    }
}
