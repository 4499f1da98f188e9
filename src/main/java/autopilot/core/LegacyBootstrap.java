/*
 * Deprecated static shortcut that flushes a freshly obtained SDK event logger.
 */
package autopilot.core;

@Deprecated
public class LegacyBootstrap {

    @Deprecated
    public static void flushEvents() {
        AutopilotSdk.getInstance().getEventLogger().flush();
    }
}
