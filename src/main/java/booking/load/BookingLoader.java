/*
 * Builds the ListState for a trip list from booked trips. The rows are filtered by a saved
 * booking-status selection, by a past-trip preference and by an optional text query. loadMatches
 * queries trips through TripHelper and walks the cursor while the inherited active flag stays
 * true. It turns each kept row into a ListItem carrying a name, identifier, status, travellers
 * text, date range, trip info and text colour. Traveller names come from the row's ZDATA JSON
 * array, read by parseArray, and they also count toward the query match. An exception outside the
 * inner catches ends the walk, and the method returns whatever state was gathered by then.
 */
package booking.load;

import android.app.Application;
import android.database.Cursor;

import app.account.UserPreferences;

import app.database.DatabaseHelper2;

import app.support2.AppUtils2;

import app.util.AppUtils;

import com.bumptech.glide.TripHelper;

import com.ceag.app.R;

import com.velbevik.dao.model.container.travel.TravelRole;

import androidx.core.content.ContextCompat;

import app.cursor.CursorReader;

import app.time.TimeUtils;

import listing.ListItem;

import app.tripmodel.ListState;

import app.tripbase.ShareTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;

public final class BookingLoader extends ShareTask {
    public BookingLoader(Application application) {
        super(application);
    }

    @Override
    public final ListState loadMatches(boolean reload, CharSequence query, Application application) {
        // With an empty query every row that passes the filters is kept; otherwise only rows whose
        // name or traveller fields contain the query are kept.
        boolean noQuery = AppUtils.isEmpty(query);
        ListState state = new ListState();
        state.scrollToTop = reload;
        // This preference defaults to false, and it drives both the cursor query and the end-date
        // skip further down.
        boolean includePastTrips = UserPreferences.getInstance(application).getBooleanPref("BOOK_INCLUDE_PAST_TRIP", false);
        // The try-with-resources closes the cursor on every exit, including the swallowed
        // exceptions.
        try (Cursor cursor = TripHelper.queryBookedTrips(includePastTrips, DatabaseHelper2.getInstance(application))) {
            int loadedColor = ContextCompat.getColor(application, R.color.darkGreyColor);
            int notLoadedColor = ContextCompat.getColor(application, R.color.lightGreyColor);
            // The selection is a comma-separated list, and "_none_" is the default meaning nothing
            // was saved; entries are matched below with single quotes around them, so a status
            // PAID only matches an entry written as 'PAID'.
            String selection = UserPreferences.getInstance(application).getStringPrefPlain("BOOK_STAT_USER_SELEC", "_none_");
            String[] selectedParts = selection.split(",");
            ArrayList<String> selectedStatuses = new ArrayList<>();
            Collections.addAll(selectedStatuses, selectedParts);
            // 1: no saved selection, 2: only trips without a status, 3: trips without a status or with a selected one
            int filterMode;
            // The comparison ignores case, so "_NONE_" also selects mode 1, where booking status
            // is not filtered at all.
            if ("_none_".equalsIgnoreCase(selection)) {
                filterMode = 1;
            } else if (AppUtils.isBlank(selection)) {
                filterMode = 2;
            } else {
                filterMode = 3;
            }
            // Checking active on every row lets a cancelled load stop part way through the cursor.
            while (cursor != null && cursor.moveToNext() && active) {
                if (cursor.getPosition() == 0) {
                    // This is read from the first row only and clamped so that it is never below
                    // -1.
                    state.userCount = Math.max(-1, CursorReader.getInt("TRAVEL_MAX_BOOKING_STATUS", cursor));
                }
                ListItem item = new ListItem(CursorReader.getInt("ZVOYAGE_ZIDMTRIP", cursor), 3,
                        TravelRole.getRoleById(CursorReader.getInt("ZTI_T_ROLE_ZTRIPROLEID", cursor)));
                item.name = AppUtils.defaultIfNull(CursorReader.getString("ZVOYAGE_ZNAME", cursor), "");
                item.identifier = AppUtils.defaultIfNull(CursorReader.getString("ZVOYAGE_IDENTIFIER", cursor), "");
                String bookingStatus = CursorReader.readString("ZVOYAGE_ZBOOKINGSTATUS", cursor);
                item.bookingStatus = bookingStatus;
                // In mode 2 any row with a non-blank status is dropped; in mode 3 a row is kept if
                // its status is blank or listed, so with the selection "'A','B'" a row with status
                // B stays and one with status C is skipped.
                if (filterMode == 2) {
                    if (!AppUtils.isBlank(bookingStatus)) {
                        continue;
                    }
                } else if (filterMode == 3 && (!AppUtils.isBlank(bookingStatus)
                        && !selectedStatuses.contains("'" + item.bookingStatus + "'"))) {
                    continue;
                }
                OffsetDateTime endDate = TimeUtils.epochToUtcDateTime(CursorReader.getLong("ZTI_T_ROLE_ZENDDATE", cursor));
                // A trip counts as past only after its whole end day is over, because the end is
                // moved to LocalTime.MAX before comparing, so a trip ending today still shows; a
                // null end date never skips the row.
                if (!includePastTrips && endDate != null
                        && endDate.with(LocalTime.MAX).isBefore(OffsetDateTime.now())) {
                    continue;
                }
                // The name match is a case-insensitive substring test, and matched stays false
                // when there is no query.
                boolean matched = !noQuery && AppUtils.defaultIfNull(item.name, "").toLowerCase()
                        .contains(query.toString().toLowerCase());
                StringBuilder builder = new StringBuilder();
                String data = CursorReader.getData("ZDATA", cursor, application);
                // Blank data and an empty array skip parsing, which leaves travelers unset.
                if (!AppUtils.isBlank(data) && !"[]".equalsIgnoreCase(data)) {
                    ArrayList<Object> travelers = null;
                    try {
                        // A parse failure leaves travelers null, so the row keeps no traveller
                        // text but is still subject to the name match.
                        travelers = parseArray(data);
                    } catch (Exception ignored) {
                    }
                    if (travelers != null) {
                        try {
                            for (int i = 0; i < travelers.size() && active; i++) {
                                Object entry = travelers.get(i);
                                // Entries that are not JSON objects, including the JSON nulls
                                // parseArray uses for empty slots, are skipped.
                                JSONObject traveler = entry instanceof JSONObject ? (JSONObject) entry : null;
                                if (traveler == null) {
                                    continue;
                                }
                                String firstName = AppUtils.defaultIfNull(traveler.optString("first_name"), "");
                                String lastName = AppUtils.defaultIfNull(traveler.optString("last_name"), "");
                                String email = AppUtils.defaultIfNull(traveler.optString("email"), "");
                                // A traveller's first name, last name or email can set matched
                                // when the trip name did not.
                                if (!noQuery && !matched && (firstName.toLowerCase()
                                        .contains(query.toString().toLowerCase())
                                        || lastName.toLowerCase().contains(query.toString().toLowerCase())
                                        || email.toLowerCase().contains(query.toString().toLowerCase()))) {
                                    matched = true;
                                }
                                // Travellers are joined with a comma and a line break; for example
                                // {Ann, Lee, a@b} followed by {Bob, "", ""} builds "Ann Lee
                                // (a@b),\nBob".
                                if (!AppUtils.isEmpty(builder)) {
                                    builder.append(",\n");
                                }
                                if (!AppUtils.isBlank(firstName)) {
                                    builder.append(firstName);
                                }
                                if (!AppUtils.isBlank(lastName)) {
                                    if (!AppUtils.isEmpty(builder)) {
                                        builder.append(" ");
                                    }
                                    builder.append(lastName);
                                }
                                if (!AppUtils.isBlank(email)) {
                                    if (!AppUtils.isEmpty(builder)) {
                                        builder.append(" ");
                                    }
                                    builder.append("(" + email + ")");
                                }
                            }
                            // The text is stored only after the whole array is walked, so an
                            // exception inside the loop leaves item.travelers unset.
                            item.travelers = builder.toString();
                        } catch (Exception ignored) {
                        }
                    }
                }
                // Only kept rows pay for the start date, formatting and trip info; dateFormatter
                // is an inherited field that is created once and then reused.
                if (noQuery || matched) {
                    OffsetDateTime startDate = TimeUtils.epochToUtcDateTime(CursorReader.getLong("ZTI_T_ROLE_ZSTARTDATE", cursor));
                    if (dateFormatter == null) {
                        dateFormatter = AppUtils.getDateFormatter(application);
                    }
                    item.dateRange = ShareTask.formatDateRange(startDate, endDate, dateFormatter);
                    item.tripInfo = ShareTask.readTripInfo(cursor, application);
                    // A row is greyed out only when its trip is not loaded (IS_LOADED is not 1)
                    // and no network is available.
                    item.textColor = CursorReader.getInt("IS_LOADED", cursor) != 1 && !AppUtils2.isNetworkAvailable(application)
                            ? notLoadedColor : loadedColor;
                    state.items.add(item);
                }
            }
            // This is the total row count of the cursor, counting the rows that the filters
            // dropped, and it is left unset if an exception ended the loop.
            state.pastTripCount = cursor != null ? cursor.getCount() : 0;
        } catch (Exception ignored) {
        }
        return state;
    }

    /** Reads a JSON array text into its values, keeping JSON nulls for empty slots. */
    private static ArrayList<Object> parseArray(String text) throws JSONException {
        // Parses a JSON array text into a flat list of its top-level values, keeping JSON nulls
        // for empty slots between commas.
        JSONTokener tokener = new JSONTokener(text);
        ArrayList<Object> values = new ArrayList<>();
        if (tokener.nextClean() != '[') {
            throw tokener.syntaxError("A JSONArray text must start with '['");
        }
        char next = tokener.nextClean();
        // nextClean returns '\0' at the end of input, so a lone "[" is rejected here.
        if (next == '\0') {
            throw tokener.syntaxError("Expected a ',' or ']'");
        }
        // The text "[]" returns an empty list.
        if (next != ']') {
            tokener.back();
            while (true) {
                // A comma where a value should be marks an empty slot, so "[,1]" yields [NULL, 1];
                // back() pushes the comma back so it is read as the separator next.
                if (tokener.nextClean() == ',') {
                    tokener.back();
                    values.add(JSONObject.NULL);
                } else {
                    tokener.back();
                    // nextValue reads one object, array, string, number or literal.
                    values.add(tokener.nextValue());
                }
                char separator = tokener.nextClean();
                if (separator == '\0') {
                    throw tokener.syntaxError("Expected a ',' or ']'");
                }
                if (separator != ',') {
                    if (separator != ']') {
                        throw tokener.syntaxError("Expected a ',' or ']'");
                    }
                    break;
                }
                char afterSeparator = tokener.nextClean();
                if (afterSeparator == '\0') {
                    throw tokener.syntaxError("Expected a ',' or ']'");
                }
                // A closing bracket right after a comma ends the array, so "[1,]" yields [1],
                // while "[1,,2]" yields [1, NULL, 2].
                if (afterSeparator == ']') {
                    break;
                }
                tokener.back();
            }
        }
        return values;
    }
}
