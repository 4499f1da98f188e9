/*
 * onCreate stores the application in the static field that getContext reads, and resets the
 * customer-user-id state. The id and its waiting listeners are guarded by the class lock. A
 * listener added before the id is known is queued and called once by setCustomerUserId, while one
 * added afterwards is called at once on the caller's thread.
 */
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

    public static Application instance;

    /** Told the customer user id once it is known. */
    public interface CustomerUserIdListener {
        void onCustomerUserId(String customerUserId);
    }

    private static String customerUserId;
    private static final List<CustomerUserIdListener> customerUserIdListeners = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        synchronized (HSApplication.class) {
            customerUserId = null;
            customerUserIdListeners.clear();
        }
    }

    /**
     * Returns null until onCreate has run, so callers that reach it earlier get no context.
     */
    public static Context getContext() {
        return instance;
    }

    /** Calls the listener with the customer user id: now if it is known, else once it is set. */
    public static synchronized void addCustomerUserIdListener(CustomerUserIdListener listener) {
        if (customerUserId != null) {
            listener.onCustomerUserId(customerUserId);
        } else {
            customerUserIdListeners.add(listener);
        }
    }

    public static synchronized void setCustomerUserId(String id) {
        customerUserId = id;
        // Queued listeners are told once and then cleared, so a later set reaches none of them;
        // setting a null id makes later listeners queue again.
        for (CustomerUserIdListener listener : customerUserIdListeners) {
            listener.onCustomerUserId(id);
        }
        customerUserIdListeners.clear();
    }
}
