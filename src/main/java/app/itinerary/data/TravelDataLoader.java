package app.itinerary.data;

import android.app.Application;
import android.util.Pair;

import java.time.OffsetDateTime;
import java.util.ArrayList;

import app.ancillary.AncillaryModel;
import app.itinerary.rows.ItineraryRow;
import app.time.DateUtils;
import app.task.BaseTaskFactory;
import binding.RunningState;

/**
 * The trip screen's itinerary: ItineraryTask's kind 14 builds its rows from the database and hands
 * the result back through l. The load keeps its per-load state here (row keys, sort keys, the days
 * already used) and stops early once nobody observes.
 */
public final class TravelDataLoader extends BaseTaskFactory<TravelDataResult> implements RunningState {

    public final Application appContext;
    public boolean showAncillary;
    public boolean listChanged;
    public int nextRowKey = 1;
    public final ArrayList sortKeys = new ArrayList();
    public final ArrayList usedDays = new ArrayList();
    public AncillaryModel accommodationAncillary;
    // The other ancillary groups, looked up once a row needs them.
    public AncillaryModel verifly;
    public AncillaryModel cruiseAncillary;
    public AncillaryModel safetyAncillary;
    // The lists the screen keeps between loads; a change of language drops them all.
    public ArrayList cachedTrips;
    public ArrayList cachedItems;
    public ArrayList pendingTrips;
    public ArrayList pendingItems;

    public TravelDataLoader(Application appContext) {
        this.appContext = appContext;
    }

    /** A row of this load under the next key. */
    public ItineraryRow createRow(int viewType, int typeId, int itemId) {
        return new ItineraryRow(nextRowKey++, viewType, typeId, itemId);
    }

    /**
     * Adds the row at its place among the days: the place joins the sort keys, and a day row's place
     * is a used day. A destination that offers the accommodation ancillary shows the ancillary row.
     */
    public void addRow(boolean dayRow, ArrayList list, ItineraryRow row, int sortIndex) {
        row.sortIndex = sortIndex;
        row.dayRow = dayRow;
        list.add(row);
        if (!sortKeys.contains(sortIndex)) {
            sortKeys.add(sortIndex);
        }
        if (dayRow && !usedDays.contains(sortIndex)) {
            usedDays.add(sortIndex);
        }
        if (row.visitDay != null && row.visitDay.currencyId != -1) {
            showAncillary = true;
        }
    }

    /** The start of each day from start's day to end's day, both included; null without both. */
    public static OffsetDateTime[] toDayRange(OffsetDateTime start, OffsetDateTime end) {
        if (start == null || end == null) {
            return null;
        }
        ArrayList<OffsetDateTime> days = new ArrayList<>();
        OffsetDateTime last = DateUtils.startOfOffsetDay(end);
        for (OffsetDateTime day = DateUtils.startOfOffsetDay(start); !day.isAfter(last); day = day.plusDays(1L)) {
            days.add(day);
        }
        return days.toArray(new OffsetDateTime[0]);
    }

    /** The days from start to end split in those that fall within the trip's days (first) and the others. */
    public static Pair<OffsetDateTime[], OffsetDateTime[]> filterDays(OffsetDateTime tripStart, OffsetDateTime tripEnd,
            OffsetDateTime start, OffsetDateTime end) {
        OffsetDateTime[] tripDays = toDayRange(tripStart, tripEnd);
        ArrayList<OffsetDateTime> inside = new ArrayList<>();
        ArrayList<OffsetDateTime> outside = new ArrayList<>();
        OffsetDateTime[] days = toDayRange(start, end);
        for (OffsetDateTime day : days != null ? days : new OffsetDateTime[0]) {
            (DateUtils.findOffsetDayIndex(day, tripDays) >= 0 ? inside : outside).add(day);
        }
        return new Pair<>(inside.toArray(new OffsetDateTime[0]), outside.toArray(new OffsetDateTime[0]));
    }

    /** Publishes a finished load; a load stopped early (null) leaves the shown rows as they are. */
    public void onDataLoaded(TravelDataResult result) {
        if (result != null) {
            cachedItems = result.items;
            publish(result);
        }
    }

    @Override
    public boolean isRunning() {
        return active;
    }
}
