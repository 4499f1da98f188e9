/*
 * Part of the ad SDK stand-ins (stubs/): the placeholder an ad shows, a solid colour with a word.
 */
package standin;

import android.content.Context;
import android.graphics.Color;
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
}
