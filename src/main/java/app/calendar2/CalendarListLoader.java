package app.calendar2;

import android.app.Application;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.util.ArrayList;

import app.base.BaseViewModel;
import app.list.SimpleItem;

/**
 * The device's calendars that events can be added to, by name: each row is the calendar's id, its
 * name and its account. Read once the calendar permission is granted.
 */
public final class CalendarListLoader extends BaseViewModel {

    public CalendarListLoader(Application application) {
        super(application);
    }

    @Override
    public Object process(Object input, Application application) {
        ArrayList<SimpleItem> calendars = new ArrayList<>();
        String[] projection = {CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.ACCOUNT_NAME};
        String selection = CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">=?";
        String[] args = {String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)};
        try (Cursor cursor = application.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projection,
                selection, args, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME)) {
            while (cursor != null && cursor.moveToNext()) {
                SimpleItem calendar = new SimpleItem(cursor.getInt(0));
                calendar.name = cursor.getString(1);
                calendar.value = cursor.getString(2);
                calendar.position = calendars.size();
                calendars.add(calendar);
            }
        }
        return calendars;
    }
}
