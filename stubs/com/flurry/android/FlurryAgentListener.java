/* Stand-in for the Flurry SDK's listener (see FlurryAgent). */
package com.flurry.android;

public interface FlurryAgentListener {
    void onSessionStarted();
}
