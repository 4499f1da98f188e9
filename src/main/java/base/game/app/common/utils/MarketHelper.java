package base.game.app.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

import base.ui.util.ToastUtil;

/**
 * Opens the game's page in an app market.
 */
public class MarketHelper {

    /** The markets looked for, in order. */
    public static final String[] MARKETS = {"com.huawei.appmarket", "com.xiaomi.market", "com.oppo.market",
            "com.bbk.appstore", "com.tencent.android.qqdownloader"};

    /** The first market installed, "" when none is. */
    public static String getMarketPackageName() {
        PackageManager packages = HSApplication.getContext().getPackageManager();
        for (String market : MARKETS) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so the first listed market found wins.
                packages.getPackageInfo(market, 0);
                return market;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return "";
    }

    /** Opens the page of appPackage (the game itself when null) in the market, or any market. */
    public static void openMarket(Activity activity, String marketPackage, String appPackage) {
        if (activity == null) {
            return;
        }
        String target = appPackage == null ? activity.getPackageName() : appPackage;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + target));
        // An empty or null marketPackage leaves the intent unpinned, so the system picks the
        // handler.
        if (!TextUtils.isEmpty(marketPackage)) {
            intent.setPackage(marketPackage);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The same toast appears when the pinned market cannot take the link.
            ToastUtil.show("No app market is installed");
        }
    }
}
