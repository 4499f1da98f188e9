/*
 * Builds AdLoadError values in four ways. A bare code gets its message from a fixed code-to-reason
 * table. A code can come with an explicit message. A vendor name and message go under code 12, and
 * an adapter name goes under code 13. getReason reads an error back: it prefers the error's own
 * message and falls back to the same table, so an error built with a null message still reports a
 * readable reason.
 */
package adkit.runtime.ads.adapter;

import adkit.runtime.ads.common.util.AdLoadError;

/**
 * Makes the ad load errors: the library's own codes, a vendor's errors and an SDK that is not
 * initialised.
 */
public class AdErrorFactory {

    /**
     * Every error built from a vendor name and a message carries this code.
     */
    public static final int VENDOR_ERROR = 12;
    public static final int SDK_NOT_INITIALIZED = 13;

    /**
     * The table's reason is stored as the message, so getReason later returns it without looking
     * the code up again.
     */
    public static AdLoadError create(int code) {
        return new AdLoadError(code, reasonOf(code));
    }

    public static AdLoadError create(int code, String message) {
        return new AdLoadError(code, message);
    }

    /**
     * For example, create("Foo", "timeout") gives code 12 with the message "Foo: timeout".
     */
    public static AdLoadError create(String vendor, String message) {
        return new AdLoadError(VENDOR_ERROR, vendor + ": " + message);
    }

    /**
     * Java chooses this overload over create(int) by the argument's type, so passing a String
     * always yields code 13.
     */
    public static AdLoadError create(String adapterName) {
        return new AdLoadError(SDK_NOT_INITIALIZED, adapterName + ": SDK not initialised");
    }

    /** The reason reported with a failed load: the error's message, or its code's reason. */
    public static String getReason(AdLoadError error) {
        // A null error gives an empty reason instead of throwing.
        if (error == null) {
            return "";
        }
        return error.getMessage() != null ? error.getMessage() : reasonOf(error.getCode());
    }

    /**
     * A code without an entry falls to the default; for example, 7 gives "Error 7".
     */
    private static String reasonOf(int code) {
        switch (code) {
            case 1:
                return "Invalid request: no listener or count <= 0";
            case 2:
                return "Placement not active";
            case 3:
                return "No vendor to load";
            case 4:
                return "Load timeout";
            case 14:
                return "Load not allowed by network or policy";
            case 15:
                return "Vendor has no placement id";
            case 23:
                return "No activity";
            case 25:
                return "Standby timeout";
            case 26:
                return "All no fill";
            case 27:
                return "All fake";
            default:
                return "Error " + code;
        }
    }
}
