/*
 * Builds attribution settings for the AppsFlyer SDK and turns stored AppsFlyer conversion JSON
 * into a PublisherData record. isEnabled gates startTracking, which configures the SDK, keeps the
 * device's AppsFlyer UID in the "Appsflyer_SharedPreference" preferences file and holds tracking
 * until a customer user ID arrives. buildPublisherData reads a JSON string from that same
 * preferences file, copies its fields with fallback keys, and passes the adset name through
 * parseAgeRange and parseGender. Both parsers use a bracketed "[age-age-gender]" form first and
 * fall back to pattern searches.
 */
package app.analytics.appsflyer;

import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.tormerio.app.framework.HSApplication;

import app.remoteconfig.RemoteConfig;

import lib.utils.data.prefs.AppPreferences;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.vallara.common.analytics.publisher.AcbPublisherMgr;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerTracker {

    public static boolean appsFlyerEnabled = true;

    /**
     * Three checks must all pass: the SDK class resolves at runtime, the static appsFlyerEnabled
     * flag is still true, and the remote config switch (true when absent) is on.
     */
    public static boolean isEnabled() {
        try {
            // fails with NoClassDefFoundError when the AppsFlyer SDK is not bundled
            Class<AppsFlyerLib> appsFlyerClass = AppsFlyerLib.class;
        } catch (NoClassDefFoundError e) {
            return false;
        }

        // appsFlyerEnabled is public and static, so other code can turn tracking off locally even
        // when remote config allows it.
        if (!appsFlyerEnabled || !RemoteConfig.getBooleanOrDefault(true, "libCommons", "Analytics", "EnableAppsFlyer")) {
            return false;
        }
        return true;
    }

    public static void startTracking() {
        if (!isEnabled()) {
            return;
        }

        final String key = RemoteConfig.getString("libCommons", "Analytics", "FlyerKey");

        // With an empty or missing FlyerKey nothing is set up: no UID is stored, no listener is
        // added and the SDK is never started.
        if (!TextUtils.isEmpty(key)) {
            AppsFlyerLib.getInstance().setHost("", "appsflyer-cn.com");
            // Set before startTracking so the SDK holds back sending until setCustomerIdAndTrack
            // supplies an ID; the listener registered below is what provides it.
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);

            final AppPreferences pref = AppPreferences.open(HSApplication.getContext(), "Appsflyer_SharedPreference");

            String lastId = pref.getString("LIBAPPFRAMEWORKAPPFLYERID", "");
            String currentId = AppsFlyerLib.getInstance().getAppsFlyerUID(HSApplication.getContext());

            // The UID is written only when it differs from the stored one, which avoids a
            // preference write on every launch.
            if (!TextUtils.equals(lastId, currentId)) {
                pref.putString("LIBAPPFRAMEWORKAPPFLYERID", AppsFlyerLib.getInstance().getAppsFlyerUID(HSApplication.getContext()));
            }

            AppsFlyerLib.getInstance().registerConversionListener(HSApplication.getContext(), new AppsFlyerConversionListener() {

                @Override
                public void onConversionDataSuccess(Map<String, Object> map) {
                }

                @Override
                public void onConversionDataFail(String s) {
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {
                }

                @Override
                public void onAttributionFailure(String s) {
                }
            });
            // Tracking starts with the application instance and the remote key, after the host,
            // wait flag and conversion listener are already in place.
            AppsFlyerLib.getInstance().startTracking(HSApplication.instance, key);

            // Each customer user ID reported by the application is forwarded to the SDK, which
            // ends the wait set earlier.
            HSApplication.addCustomerUserIdListener(new HSApplication.CustomerUserIdListener() {
                @Override
                public void onCustomerUserId(String s) {
                    AppsFlyerLib.getInstance().setCustomerIdAndTrack(s, HSApplication.getContext());
                }
            });
        }
    }

    /**
     * A missing preference value or JSON that fails to parse both give an empty PublisherData with
     * no fields set.
     */
    public static AcbPublisherMgr.PublisherData buildPublisherData(Context context){
        JSONObject jsonObject = null;
        AppPreferences preferences = AppPreferences.open(context, "Appsflyer_SharedPreference");
        String jsonString = preferences.getString("libAppFramework_AppsFlyerPublisher", null);
        if (jsonString != null) {
            try {
                jsonObject = new JSONObject(jsonString);
            } catch (JSONException ignored) {
            }
        }
        AcbPublisherMgr.PublisherData acbPublisherData = new AcbPublisherMgr.PublisherData();
        if (null == jsonObject){
            return acbPublisherData;
        }
        //is organic
        acbPublisherData.setInstallMode(parseInstallMode(jsonObject.optString("af_status", "")));
        //mediaSource
        acbPublisherData.setMediaSource(jsonObject.optString("media_source", ""));
        //campaign id
        String campaignId = jsonObject.optString("af_c_id", "");
        // Several fields prefer an "af_"-prefixed key and fall back to the plain key when the
        // first is absent or empty: campaign id, adset name, ad id and adset id.
        acbPublisherData.setCampaignId(TextUtils.isEmpty(campaignId) ? jsonObject.optString("campaign_id", "") : campaignId);
        //campaign name
        acbPublisherData.setCampaign(jsonObject.optString("campaign",""));
        //agency name
        acbPublisherData.setAgency(jsonObject.optString("agency", ""));
        // The resolved adset name is used three times: as the adset name and as the input for age
        // range and gender parsing.
        String adsetVal = jsonObject.optString("af_adset", "");
        //adset name
        adsetVal = TextUtils.isEmpty(adsetVal) ? jsonObject.optString("adset", "") : adsetVal;
        acbPublisherData.setAdGroup(jsonObject.optString("adgroup",""));
        //adgroup id
        acbPublisherData.setAdGroupId(jsonObject.optString("adgroup_id",""));
        //channel
        acbPublisherData.setChannel(jsonObject.optString("af_channel", ""));
        //is paid
        acbPublisherData.setPaid(jsonObject.optBoolean("is_paid", false));
        //is Facebook
        acbPublisherData.setFacebook(jsonObject.optBoolean("is_fb",false));
        //ageRange
        acbPublisherData.setAgeRange(parseAgeRange(adsetVal));
        //gender
        acbPublisherData.setGender(parseGender(adsetVal));
        //salePoint
        String salePoint = getSalePoint();
        // An unset sale point is reported as "0", not as an empty string.
        acbPublisherData.setSalePoint(TextUtils.isEmpty(salePoint) ? "0" : salePoint);
        //adId
        String adVal = jsonObject.optString("af_ad_id", "");
        acbPublisherData.setAdId(TextUtils.isEmpty(adVal) ? jsonObject.optString("ad_id", "") : adVal);
        //adset name
        acbPublisherData.setAdsetName(adsetVal);
        //adsetId
        String adsetId = jsonObject.optString("af_adset_id", "");
        adsetId = TextUtils.isEmpty(adsetId) ? jsonObject.optString("adset_id", "") : adsetId;
        acbPublisherData.setAdsetId(adsetId);
        //其它字段数据
        acbPublisherData.setRaw(jsonObject);
        //channel
        acbPublisherData.setSearchChannel("search".equalsIgnoreCase(jsonObject.optString("af_channel")) ||
                "uac_search".equalsIgnoreCase(jsonObject.optString("af_channel")));
        // The flag is always false for records built here.
        acbPublisherData.setFlag(false);
        return acbPublisherData;
    }

    /**
     * The match ignores case; any other value, including an empty string, gives UNKNOWN.
     */
    public static AcbPublisherMgr.PublisherData.InstallMode parseInstallMode(String afStatus) {
        if ("non-organic".equalsIgnoreCase(afStatus)) {
            return AcbPublisherMgr.PublisherData.InstallMode.NON_ORGANIC;
        } else if ("organic".equalsIgnoreCase(afStatus)) {
            return AcbPublisherMgr.PublisherData.InstallMode.ORGANIC;
        }
        return AcbPublisherMgr.PublisherData.InstallMode.UNKNOWN;
    }

    /**
     * Checks run in order and the first match wins: the bracket form, then two CJK characters,
     * then the Latin male tokens, then the Latin female tokens.
     */
    public static AcbPublisherMgr.PublisherData.Gender parseGender(String audience) {

        if (TextUtils.isEmpty(audience)) {
            return AcbPublisherMgr.PublisherData.Gender.UNKNOWN;
        }

        // Spaces are removed and the text is wrapped in '-' so that a token at the very start or
        // end still has a delimiter on both sides for the patterns below.
        audience = "-" + audience.replaceAll(" ", "") + "-";

        // Only a ']' after the first '[' closes the bracket.
        if (audience.contains("[") && audience.contains("]")) {
            int open = audience.indexOf("[");
            int close = audience.indexOf("]", open);
            String sub = close < 0 ? "" : audience.substring(open + 1, close);
            String[] subStr = sub.split("-");
            // For adset "US [18-24-F]" the text becomes "-US[18-24-F]-", sub is "18-24-F", the
            // split gives three parts, and part three "F" returns FEMALE. The third part is
            // compared case-insensitively.
            if (subStr.length == 3) {

                if ("F".equals(subStr[2].toUpperCase())) {
                    return AcbPublisherMgr.PublisherData.Gender.FEMALE;
                }
                if ("M".equals(subStr[2].toUpperCase())) {
                    return AcbPublisherMgr.PublisherData.Gender.MALE;
                }

            }
        }

        // Removes every character except ASCII letters, digits, parentheses and the CJK range,
        // then looks for 男 (MALE) before 女 (FEMALE).
        String target = audience.replaceAll("[^(a-zA-Z0-9\\u4e00-\\u9fa5)]", "");

        if (target != null) {
            if (target.contains("男")) {
                return AcbPublisherMgr.PublisherData.Gender.MALE;
            }
            if (target.contains("女")) {
                return AcbPublisherMgr.PublisherData.Gender.FEMALE;
            }
        }

        // Male is tested first, so "-M-W-" returns MALE. A token counts only when '-' or '+' sits
        // on both sides, so "-male-" matches but "-males-" does not.
        Pattern male = Pattern.compile("(-|\\+)(M|m|male|Male|MALE)(-|\\+)");
        Matcher matcher = male.matcher(audience);
        if (matcher.find()) {
            return AcbPublisherMgr.PublisherData.Gender.MALE;
        }

        Pattern female = Pattern.compile("(-|\\+)(W|w|F|f|Female|female|FEMALE)(-|\\+)");
        matcher = female.matcher(audience);
        if (matcher.find()) {
            return AcbPublisherMgr.PublisherData.Gender.FEMALE;
        }
        return AcbPublisherMgr.PublisherData.Gender.UNKNOWN;
    }

    /**
     * Read from the default preferences, not from the AppsFlyer preferences file; an unset value
     * comes back as an empty string.
     */
    public static String getSalePoint() {
        return AppPreferences.getDefault().getString("libappframework_key_adset_salepoint", "");
    }

    /**
     * Returns "unknown" for empty input or when no rule matches.
     */
    public static String parseAgeRange(String audience) {

        if (TextUtils.isEmpty(audience)) {
            return "unknown";
        }
        audience = "-" + audience.replaceAll(" ", "") + "-";

        // Follows the same bracket rule as parseGender.
        if (audience.contains("[") && audience.contains("]")) {

            int open = audience.indexOf("[");
            int close = audience.indexOf("]", open);
            String sub = close < 0 ? "" : audience.substring(open + 1, close);
            String[] subStr = sub.split("-");

            if (subStr.length == 3) {
                // "-US[18-24-F]-" gives the parts "18", "24" and "F", and the result is "18-24".
                return subStr[0] + "-" + subStr[1];
            }
        }

        // Matches the first number of one or two digits with '-' or '+' on both sides; three-digit
        // numbers do not match.
        Pattern pattern = Pattern.compile("(-|\\+)[0-9]{1,2}(-|\\+)");
        Matcher matcher = pattern.matcher(audience);

        if (matcher.find()) {

            // Only the leading delimiter is removed: "-US-25-All-" matches "-25-" and the result
            // is "25-".
            String group = matcher.group(0);
            if (group.startsWith("-") || group.startsWith("+")) {
                group = group.substring(1);

            }
            return group;
        }

        return "unknown";
    }
}
