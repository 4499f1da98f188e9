package com.tormerio.app.framework;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The framework's application: it keeps itself in a static field so that libraries without a
 * context of their own (config, logging, analytics) can reach the application context.
 */
public class HSApplication extends Application {

    public static Application j;

    /** Told the customer user id once it is known. */
    public interface h_2 {
        void a(String customerUserId);
    }

    private static String customerUserId;
    private static final List<h_2> customerUserIdListeners = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        j = this;
        synchronized (HSApplication.class) {
            customerUserId = null;
            customerUserIdListeners.clear();
        }
    }

    public static Context getContext() {
        return j;
    }

    public static Context f() {
        return getContext();
    }

    /** Calls the listener with the customer user id: now if it is known, else once it is set. */
    public static synchronized void a(h_2 listener) {
        if (customerUserId != null) {
            listener.a(customerUserId);
        } else {
            customerUserIdListeners.add(listener);
        }
    }

    public static synchronized void setCustomerUserId(String id) {
        customerUserId = id;
        for (h_2 listener : customerUserIdListeners) {
            listener.a(id);
        }
        customerUserIdListeners.clear();
    }
}
