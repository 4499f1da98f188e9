/* Stand-in for the Flurry SDK's result of logEvent (see FlurryAgent). */
package com.flurry.android;

/**
 * Flurry's enum has further values, such as for exceeded limits; this stub has only these two.
 */
public enum FlurryEventRecordStatus {
    kFlurryEventRecorded,
    kFlurryEventFailed
}
