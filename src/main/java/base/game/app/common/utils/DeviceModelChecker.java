/*
 * Compares Build.DEVICE with fixed code names, ignoring case.
 */
package base.game.app.common.utils;

import android.os.Build;

/**
 * Devices the game treats apart, by their device code name.
 */
public class DeviceModelChecker {

    private static boolean isDevice(String name) {
        // The comparison is called on the literal, so a null Build.DEVICE gives false rather than
        // an exception.
        return name.equalsIgnoreCase(Build.DEVICE);
    }

    public static boolean isPoseidon() {
        return isDevice("poseidon");
    }

    public static boolean isApollo() {
        return isDevice("apollo");
    }

    public static boolean isAres() {
        return isDevice("ares");
    }
}
