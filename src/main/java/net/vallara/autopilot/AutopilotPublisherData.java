/*
 * Wraps a Bundle of publisher values so it can travel as a Parcelable. writeToParcel writes only
 * the bundle, and CREATOR reads it back with this class's class loader. Nothing else is stored, so
 * two instances are alike exactly when their bundles hold the same values.
 */
package net.vallara.autopilot;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the publisher knows of the install (media source, campaign ...), handed to the autopilot
 * provider at initialize; DEFAULT carries nothing.
 */
public class AutopilotPublisherData implements Parcelable {

    /**
     * DEFAULT is one shared object with a public, mutable bundle, so putting values into
     * DEFAULT.values changes the default for every holder.
     */
    public static final AutopilotPublisherData DEFAULT = new AutopilotPublisherData(new Bundle());

    public final Bundle values;

    public AutopilotPublisherData(Bundle values) {
        this.values = values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(values);
    }

    public static final Creator<AutopilotPublisherData> CREATOR = new Creator<AutopilotPublisherData>() {
        @Override
        public AutopilotPublisherData createFromParcel(Parcel source) {
            // Reading with this class's loader lets the bundle later unpack values of the app's
            // own classes.
            return new AutopilotPublisherData(source.readBundle(AutopilotPublisherData.class.getClassLoader()));
        }

        @Override
        public AutopilotPublisherData[] newArray(int size) {
            return new AutopilotPublisherData[size];
        }
    };
}
