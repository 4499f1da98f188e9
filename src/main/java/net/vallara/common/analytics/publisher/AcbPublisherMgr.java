/*
 * Keeps one process-wide PublisherData that starts with every value unknown or empty and is
 * replaced as a whole by initialize. PublisherData is a plain mutable holder: each setter writes
 * one public field, and AppsFlyerTracker returns a filled instance. Readers read the static field
 * directly.
 */
package net.vallara.common.analytics.publisher;

import android.content.Context;

import org.json.JSONObject;

import app.analytics.appsflyer.AppsFlyerTracker;

/**
 * Holds what is known of where the install came from, built from the stored AppsFlyer
 * attribution when the manager is initialised.
 */
public class AcbPublisherMgr {

    /**
     * volatile, so a thread reading it after initialize sees the new object and the field values
     * set before it was published; until then readers get this default.
     */
    public static volatile PublisherData publisherData = new PublisherData();

    public static void initialize(Context context) {
        // The application context is used even when an Activity is passed in. Each call builds a
        // new object and swaps the reference, and never edits the old one.
        publisherData = AppsFlyerTracker.buildPublisherData(context.getApplicationContext());
    }

    public static class PublisherData {

        public enum InstallMode {
            NON_ORGANIC, ORGANIC, UNKNOWN
        }

        public enum Gender {
            MALE, FEMALE, UNKNOWN
        }

        /**
         * Enums start as UNKNOWN and strings start empty, so unset values can be compared without
         * null checks. raw is the only field that starts null, unless a setter stores null.
         */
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

        /**
         * The setters store values exactly as given, null included, with no checks.
         */
        public void setInstallMode(InstallMode value) {
            installMode = value;
        }

        public void setMediaSource(String value) {
            mediaSource = value;
        }

        public void setCampaignId(String value) {
            campaignId = value;
        }

        public void setCampaign(String value) {
            campaign = value;
        }

        public void setAgency(String value) {
            agency = value;
        }

        public void setAdGroup(String value) {
            adGroup = value;
        }

        public void setAdGroupId(String value) {
            adGroupId = value;
        }

        public void setChannel(String value) {
            channel = value;
        }

        public void setPaid(boolean value) {
            paid = value;
        }

        public void setFacebook(boolean value) {
            facebook = value;
        }

        public void setAgeRange(String value) {
            ageRange = value;
        }

        public void setGender(Gender value) {
            gender = value;
        }

        public void setSalePoint(String value) {
            salePoint = value;
        }

        public void setAdId(String value) {
            adId = value;
        }

        public void setAdsetName(String value) {
            adsetName = value;
        }

        public void setAdsetId(String value) {
            adsetId = value;
        }

        public void setRaw(JSONObject value) {
            raw = value;
        }

        public void setSearchChannel(boolean value) {
            searchChannel = value;
        }

        public void setFlag(boolean value) {
            flag = value;
        }
    }
}
