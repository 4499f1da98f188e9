/*
 * Read-only view of an action event: its key, occasion type and numeric value.
 */
package autopilot.core;

import android.support.annotation.NonNull;

public interface ActionEvent {
    @NonNull
    String getActionKey();

    int getOccasionType();

    double getValue();
}
