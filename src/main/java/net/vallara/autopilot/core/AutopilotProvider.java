/*
 * A ContentProvider reached through call() at the package name plus ".autopilot"; it keeps no
 * rows, so query, insert, update and delete do nothing. call acts on two method names: one sets
 * initialized, and the other replaces publisherData from the extras, or with DEFAULT when the
 * extras hold none. Both log the method and answer with an empty Bundle, and any other name gets
 * null.
 */
package net.vallara.autopilot.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import autopilot.core.util.SafeLog;
import net.vallara.autopilot.AutopilotPublisherData;

/**
 * The autopilot SDK's provider: marks the SDK initialised ("CALL_INITIALIZE") and keeps the
 * publisher data it is handed ("CALL_SET_PUBLISHER_DATA").
 */
public class AutopilotProvider extends ContentProvider {

    public boolean initialized;
    public AutopilotPublisherData publisherData = AutopilotPublisherData.DEFAULT;

    public static Uri getUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".autopilot");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("CALL_INITIALIZE".equals(method)) {
            initialized = true;
        } else if ("CALL_SET_PUBLISHER_DATA".equals(method) && extras != null) {
            // The class loader must be set before getParcelable, or the bundle cannot rebuild
            // AutopilotPublisherData from its parcel.
            extras.setClassLoader(AutopilotPublisherData.class.getClassLoader());
            AutopilotPublisherData data = extras.getParcelable("EXTRA_KEY_PUBLISHER_DATA");
            publisherData = data == null ? AutopilotPublisherData.DEFAULT : data;
        } else {
            return null;
        }
        SafeLog.log("AutopilotProvider " + method);
        return new Bundle();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
