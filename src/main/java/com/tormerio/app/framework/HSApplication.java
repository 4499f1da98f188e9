package com.tormerio.app.framework;

import android.app.Application;
import android.content.Context;

/**
 * The framework's application: it keeps itself in a static field so that libraries without a
 * context of their own (config, logging, analytics) can reach the application context.
 */
public class HSApplication extends Application {

    public static Application j;

    @Override
    public void onCreate() {
        super.onCreate();
        j = this;
    }

    public static Context getContext() {
        return j;
    }

    public static Context f() {
        return getContext();
    }
}
