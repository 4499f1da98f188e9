/*
 * Part of the ad SDK stand-ins (stubs/): the placeholder an ad shows, a solid colour with a word.
 */
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class Placeholder {

    public static TextView view(Context context, String word, int color) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setTextSize(22);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        return view;
    }

    /** Plays a placeholder video over the activity for five seconds, or until tapped; then done runs. */
    public static void play(Activity activity, String word, int color, final Runnable done) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final TextView view = view(activity, word, color);
        dialog.setContentView(view);
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    done.run();
                }
            }
        };
        view.setOnClickListener(v -> end.run());
        dialog.show();
        System.out.println("[Ads] playing " + word);
        new Handler(Looper.getMainLooper()).postDelayed(end, 5000);
    }
}
