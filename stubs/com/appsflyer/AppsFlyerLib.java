/*
 * Stand-in for the AppsFlyer attribution SDK (com.appsflyer), which can't be had here: the members
 * the program calls. It records and prints what it is handed; the device's UID is made once per
 * install and kept in SharedPreferences.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public String host;
    public boolean waitForCustomerUserId;
    public AppsFlyerConversionListener conversionListener;
    /** The key tracking was started with, null until then. */
    public String trackingKey;
    public String customerUserId;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setHost(String prefix, String host) {
        this.host = prefix + host;
    }

    public void waitForCustomerUserId(boolean wait) {
        waitForCustomerUserId = wait;
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer_stand_in", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        conversionListener = listener;
    }

    /**
     * This only stores the key and prints a line. Unlike the AppsFlyer SDK, nothing is sent, and
     * the registered conversion listener is never called.
     */
    public void startTracking(Application application, String key) {
        trackingKey = key;
        System.out.println("[AppsFlyer] tracking started with key " + key
                + (waitForCustomerUserId ? ", waiting for the customer user id" : ""));
    }

    public void setCustomerIdAndTrack(String id, Context context) {
        customerUserId = id;
        System.out.println("[AppsFlyer] customer user id " + id);
    }
}
