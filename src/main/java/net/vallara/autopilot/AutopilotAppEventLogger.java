/*
 * A two-call contract: events go in one at a time through logEvent and go out together through
 * flush.
 */
package net.vallara.autopilot;

import autopilot.core.ActionEvent;

/**
 * Records the app's events for the autopilot server; flush sends what was recorded.
 */
public interface AutopilotAppEventLogger {

    void logEvent(ActionEvent event);

    void flush();
}
