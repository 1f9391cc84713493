/*
 * Reads calendar data through the Android calendar provider. The column arrays fix which columns
 * come back and in what order. queryEvents selects one calendar's events inside a time window,
 * sorted by start time, and hands the resolver's Cursor to the caller.
 */
package calendar;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

public abstract class CalendarQuery
{
/**
 * A Cursor from a query with this projection returns the columns in this order, so index-based
 * reads depend on it.
 */
public static final String[] CALENDAR_COLUMNS = new String[] {
       CalendarContract.Calendars._ID,                  
       CalendarContract.Calendars.NAME,
       CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
       CalendarContract.Calendars.VISIBLE,
       CalendarContract.Calendars.ACCOUNT_NAME, 
       CalendarContract.Calendars.ACCOUNT_TYPE, 
       CalendarContract.Calendars.CALENDAR_COLOR,
       CalendarContract.Calendars._SYNC_ID,
       CalendarContract.Calendars.DIRTY,
       CalendarContract.Calendars.OWNER_ACCOUNT,
       CalendarContract.Calendars.CALENDAR_LOCATION,
       CalendarContract.Calendars.CALENDAR_TIME_ZONE,
       CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
       CalendarContract.Calendars.DELETED};

/**
 * Projection for event queries; reordering its entries shifts the cursor's column indexes.
 */
public static final String[] EVENT_COLUMNS = new String[] {
   CalendarContract.Events._ID, 
   CalendarContract.Events.CALENDAR_ID, 
   CalendarContract.Events.ORGANIZER,
   CalendarContract.Events.TITLE,
   CalendarContract.Events.EVENT_LOCATION,
   CalendarContract.Events.DESCRIPTION,
   CalendarContract.Events.EVENT_COLOR,
   CalendarContract.Events.DTSTART,
   CalendarContract.Events.DTEND,
   CalendarContract.Events.EVENT_TIMEZONE,
   CalendarContract.Events.EVENT_END_TIMEZONE,
   CalendarContract.Events.DURATION,
   CalendarContract.Events.ALL_DAY,
   CalendarContract.Events.RRULE,
   CalendarContract.Events.RDATE,
   CalendarContract.Events.EXRULE,
   CalendarContract.Events.EXDATE,
   CalendarContract.Events.ORIGINAL_ID,
   CalendarContract.Events.ORIGINAL_SYNC_ID,
   CalendarContract.Events.ORIGINAL_INSTANCE_TIME,
   CalendarContract.Events.ORIGINAL_ALL_DAY,
   CalendarContract.Events.ACCESS_LEVEL, 
   CalendarContract.Events.AVAILABILITY, 
   CalendarContract.Events.DIRTY, 
   CalendarContract.Events.DELETED };

public static Cursor queryEvents(int f_CalendarID, long f_GreaterLongerEqualTo, long f_LesserEqualTo, final Context f_Context)
{
StringBuilder m_SelectionBuilder = new StringBuilder();
              // An event matches when it starts at or after the lower bound and ends at or before
              // the upper bound. Events with a null or zero end, such as those given by a
              // duration, also match. For bounds 1000 and 2000 the text is "( calendar_id = ? )
              // and ( dtstart >= 1000 ) and ( dtend <= 2000 or ifnull(dtend,0)=0 )".
              m_SelectionBuilder.append("( ").append    (CalendarContract.Events.CALENDAR_ID).append(" = ? ) and ( ")
                                .append(CalendarContract.Events.DTSTART   ).append(" >= ").append (f_GreaterLongerEqualTo).append(" ) and ( ")
                                .append(CalendarContract.Events.DTEND     ).append(" <= ").append (f_LesserEqualTo).append(" or ifnull(").append(CalendarContract.Events.DTEND).append(",0)=0 )");

final Uri    m_EvenstUri           = CalendarContract.Events.CONTENT_URI;
final String m_Selection           = m_SelectionBuilder.toString();
// Only the calendar id is bound as an argument; the two bounds are longs written straight into the
// selection text.
final String[] m_SelectionArgs     = new String[] { Integer.valueOf(f_CalendarID).toString() };
final String m_SortOrder           = CalendarContract.Events.DTSTART + " asc ";

// The caller owns the returned Cursor and must close it, and the resolver may return null.
return f_Context.getContentResolver()
                .query(m_EvenstUri, EVENT_COLUMNS, m_Selection, m_SelectionArgs, m_SortOrder);
}

}
