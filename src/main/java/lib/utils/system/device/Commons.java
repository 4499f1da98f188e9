/*
 * isScreenOff is true only when a PowerManager exists and reports the device as not interactive;
 * without the service it answers false.
 */
package lib.utils.system.device;

import android.content.Context;
import android.os.PowerManager;

import com.tormerio.app.framework.HSApplication;

public class Commons {

    public static boolean isScreenOff() {
        PowerManager power = (PowerManager) HSApplication.getContext().getSystemService(Context.POWER_SERVICE);
        return power != null && !power.isInteractive();
    }
}
