/*
 * Two static starters pack their arguments into intent extras and open this page, and onCreate
 * reads them back by the same keys and lists them through showPage. The boolean "redPacket" extra
 * picks the layout: a red-packet launch carries only reward type, amount and source, while the
 * ordinary launch carries kind, money, coins, bubbles and type. The key strings are shared between
 * the starters and onCreate, so renaming a key on one side alone makes the page show defaults
 * instead of the passed values.
 */
package com.cyvovia.pigfarm.common.reward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvovia.pigfarm.common.PageActivity;

/**
 * The reward page: a reward of coins, HP or phone pieces (kind 1, 2, 3), or a red packet.
 */
public class RewardActivity extends PageActivity {

    /**
     * Indexed by kind, with slot 0 left empty so that kinds 1 to 3 map straight to their names;
     * for example, kind 2 gives "HP".
     */
    public static final String[] KINDS = {"", "coins", "HP", "phone pieces"};

    public static void start(Activity activity, String type, double money, int coins, int bubbleCount, int bubbleBorder,
                             String source, int kind, boolean isAutoReward) {
        Intent intent = new Intent(activity, RewardActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("money", money);
        intent.putExtra("coins", coins);
        intent.putExtra("bubbleCount", bubbleCount);
        intent.putExtra("bubbleBorder", bubbleBorder);
        intent.putExtra("source", source);
        intent.putExtra("kind", kind);
        intent.putExtra("isAutoReward", isAutoReward);
        activity.startActivity(intent);
    }

    /**
     * enterWay travels under the same "source" key the ordinary reward uses, and no kind is set,
     * so onCreate must branch on redPacket before it reads kind.
     */
    public static void showRedPacket(Activity activity, int rewardType, int rewardAmount, String enterWay) {
        Intent intent = new Intent(activity, RewardActivity.class);
        intent.putExtra("redPacket", true);
        intent.putExtra("rewardType", rewardType);
        intent.putExtra("rewardAmount", rewardAmount);
        intent.putExtra("source", enterWay);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Red-packet launches return here, so kind and the other ordinary reward extras are never
        // read for them.
        if (intent.getBooleanExtra("redPacket", false)) {
            showPage("Red packet",
                    "Reward type: " + intent.getIntExtra("rewardType", 0),
                    "Amount: " + intent.getIntExtra("rewardAmount", 0),
                    "From: " + intent.getStringExtra("source"));
            return;
        }
        int kind = intent.getIntExtra("kind", 1);
        // Any kind outside 1..3 falls back to 1, so a kind of 0 or 7 shows "coins" rather than the
        // empty slot or an out-of-range index; a missing kind also defaults to 1. A missing type
        // or source is printed as "null".
        showPage("Reward: " + KINDS[kind >= 1 && kind <= 3 ? kind : 1],
                "Money: " + intent.getDoubleExtra("money", 0),
                "Coins: " + intent.getIntExtra("coins", 0),
                "Bubbles: " + intent.getIntExtra("bubbleCount", 0) + " (border " + intent.getIntExtra("bubbleBorder", 0) + ")",
                "Type: " + intent.getStringExtra("type") + ", from " + intent.getStringExtra("source")
                        + (intent.getBooleanExtra("isAutoReward", false) ? ", given automatically" : ""));
    }
}
