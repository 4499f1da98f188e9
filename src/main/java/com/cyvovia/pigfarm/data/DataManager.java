/*
 * The constructor reads the whole JSON asset once into an object held for the manager's life, and
 * each getter then searches that in-memory tree rather than the file. explanations is an object
 * keyed by keyword, while questions and bubbles are arrays searched in order by an integer field.
 */
package com.cyvovia.pigfarm.data;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The game's data, from the asset data/game_data.json: idiom questions by id, explanations by
 * keyword and bubble levels; what is not there is null.
 */
public class DataManager {

    public static final String DATA_ASSET = "data/game_data.json";

    private final JsonObject data;

    public DataManager(Context context) {
        JsonObject loaded;
        try (Reader in = new InputStreamReader(context.getAssets().open(DATA_ASSET), StandardCharsets.UTF_8)) {
            loaded = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            loaded = new JsonObject();
        }
        data = loaded;
    }

    public JsonElement getExplanation(String keyword) {
        JsonObject explanations = data.getAsJsonObject("explanations");
        return explanations == null ? null : explanations.get(keyword);
    }

    public JsonElement getQuestion(int id) {
        return find("questions", "id", id);
    }

    public JsonElement getBubbleData(int level) {
        return find("bubbles", "level", level);
    }

    /**
     * Linear scan that returns the first item whose key field equals value. With duplicate ids the
     * earlier item wins, and items lacking the key are skipped.
     */
    private JsonElement find(String list, String key, int value) {
        JsonArray items = data.getAsJsonArray(list);
        if (items != null) {
            for (JsonElement item : items) {
                JsonElement itemKey = item.getAsJsonObject().get(key);
                if (itemKey != null && itemKey.getAsInt() == value) {
                    return item;
                }
            }
        }
        return null;
    }
}
