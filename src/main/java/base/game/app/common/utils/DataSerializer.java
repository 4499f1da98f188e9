/*
 * Every call uses one shared Gson instance, which is safe across threads.
 */
package base.game.app.common.utils;

import com.google.gson.Gson;

/**
 * The game's data as JSON for the game; nothing gives "".
 */
public class DataSerializer {

    private static final Gson gson = new Gson();

    public static String toJson(Object data) {
        return data == null ? "" : gson.toJson(data);
    }
}
