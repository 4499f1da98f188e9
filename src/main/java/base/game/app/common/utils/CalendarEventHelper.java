/*
 * Adds the listed daily repeating events to the device calendar the first time addCalendarEvents
 * completes, and records that in shared preferences so later calls return at once. The calendar
 * write permission must be granted before the call.
 */
package base.game.app.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Puts the game's daily reminders in the player's calendar, once.
 */
public class CalendarEventHelper {

    public static final String PREFS = "calendar_events";
    /** The reminders: title and hour of the day. */
    public static final Object[][] EVENTS = {{"Pig Farm: collect your morning coins", 9}, {"Pig Farm: feed your pigs", 20}};

    public static void addCalendarEvents(Context context) {
        if (context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("added", false)) {
            return;
        }
        for (Object[] event : EVENTS) {
            Calendar start = Calendar.getInstance();
            // The event starts today at that hour, so 20 gives today at 20:00:00 local time,
            // lasting 10 minutes and repeating daily in the device's time zone.
            start.set(Calendar.HOUR_OF_DAY, (Integer) event[1]);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, 1);
            values.put(CalendarContract.Events.TITLE, (String) event[0]);
            values.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
            values.put(CalendarContract.Events.DURATION, "PT10M");
            values.put(CalendarContract.Events.RRULE, "FREQ=DAILY");
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        }
        // The flag is written after the loop, so a call that throws part way leaves it unset and
        // the next call runs the loop again.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("added", true).apply();
    }
}
