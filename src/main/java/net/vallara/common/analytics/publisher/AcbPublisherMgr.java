package net.vallara.common.analytics.publisher;

import android.content.Context;

import org.json.JSONObject;

import app.analytics.appsflyer.AppsFlyerTracker;

/**
 * Holds what is known of where the install came from, built from the stored AppsFlyer
 * attribution when the manager is initialised.
 */
public class AcbPublisherMgr {

    public static volatile PublisherData publisherData = new PublisherData();

    public static void b(Context context) {
        publisherData = AppsFlyerTracker.buildPublisherData(context.getApplicationContext());
    }

    public static class PublisherData {

        public enum InstallMode {
            NON_ORGANIC, ORGANIC, UNKNOWN
        }

        public enum Gender {
            MALE, FEMALE, UNKNOWN
        }

        public InstallMode installMode = InstallMode.UNKNOWN;
        public String mediaSource = "";
        public String campaignId = "";
        public String campaign = "";
        public String agency = "";
        public String adGroup = "";
        public String adGroupId = "";
        public String channel = "";
        public boolean paid;
        public boolean facebook;
        public String ageRange = "";
        public Gender gender = Gender.UNKNOWN;
        public String salePoint = "";
        public String adId = "";
        public String adsetName = "";
        public String adsetId = "";
        public JSONObject raw;
        public boolean searchChannel;
        /** Set false by AppsFlyerTracker; the code gives it no other meaning. */
        public boolean flag;

        public void a(InstallMode value) {
            installMode = value;
        }

        public void k(String value) {
            mediaSource = value;
        }

        public void j(String value) {
            campaignId = value;
        }

        public void i(String value) {
            campaign = value;
        }

        public void h(String value) {
            agency = value;
        }

        public void b(String value) {
            adGroup = value;
        }

        public void c(String value) {
            adGroupId = value;
        }

        public void g(String value) {
            channel = value;
        }

        public void d(boolean value) {
            paid = value;
        }

        public void b(boolean value) {
            facebook = value;
        }

        public void l(String value) {
            ageRange = value;
        }

        public void a(Gender value) {
            gender = value;
        }

        public void f(String value) {
            salePoint = value;
        }

        public void a(String value) {
            adId = value;
        }

        public void d(String value) {
            adsetName = value;
        }

        public void e(String value) {
            adsetId = value;
        }

        public void a(JSONObject value) {
            raw = value;
        }

        public void c(boolean value) {
            searchChannel = value;
        }

        public void a(boolean value) {
            flag = value;
        }
    }
}
