/*
 * Builds the sort-option list from a cursor of sort keys for the current subject and marks the row
 * that matches the sort key and date range passed in the arguments. Date-type keys expand into one
 * trip-dates row (when the trip has dates) plus thirteen monthly rows. A click applies the choice
 * to a BaseDravoLiaFragment parent and dismisses the dialog. A distance sort outside the near-me
 * and on-my-way screens first starts a location request through ActionHelper and is applied only
 * once onLocationReceived gets the location. onCreate fills the current-* fields that getItems
 * reads, so the arguments must be read before the list loads.
 */
package app.subject2;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.ViewGroup;

import com.ceag.app.R;

import app.account.UserPreferences;
import app.cursor.CursorReader;
import app.guide.GuideLoadCallback;
import app.guide.util.GuideDataUtils;
import app.dravolia.BaseDravoLiaFragment;
import app.action.ActionHelper;
import app.action.ActionConfig;
import app.list.BaseListFragment2;
import app.list.ItemListAdapter;
import app.nearme.NearMeFragment;
import app.onmyway.OnMyWayFragment;
import app.poi2.GuideItem2;
import app.poi2.Trip;
import app.recycler.BaseRecyclerAdapter;
import app.list.Identifiable;
import app.list.ItemContext;
import datetime.DateTimeUtils;
import app.ui.holder.ClickableViewHolder;
import app.util.AppUtils;

import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the sort keys for the current subject. A pick sends key, direction and date range to a
 * BaseDravoLiaFragment parent and closes the dialog.
 */
public class SubjectListDialog extends BaseListFragment2<SubjectItem> {

    /**
     * Holds a distance pick while the location request is pending; onLocationReceived applies it.
     */
    public SubjectItem selectedItem;
    public String currentSortKey;
    public int currentSubjectId;
    public OffsetDateTime currentStartDate; // visit date filter start
    public OffsetDateTime currentEndDate; // visit date filter end
    /**
     * Built lazily by getDateFormatter and cleared in onDestroy.
     */
    public DateTimeFormatter dateFormatter;

    @Override
    public final List<SubjectItem> getItems() {
        // Column 0 is the id, 1 the display name and 2 the sort key; the direction comes from the
        // ZSORTKEYCONFITEM_ZASCEND column, where 1 means ascending.
        List<SubjectItem> mSubjects = new ArrayList<>();
        // queryCursor returns null for an empty result, and try-with-resources closes the cursor
        // on every path.
        try (Cursor cursor = queryCursor()) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    String keySort = cursor.getString(2);
                    // Either date key is replaced by generated rows rather than a single row for
                    // the key itself.
                    if ("trip_dates".equalsIgnoreCase(keySort) || "ac_date".equalsIgnoreCase(keySort)) {
                        Trip trip = Trip.loadMainTrip(true, getDatabaseHelper());
                        // Generated rows get synthetic ids that restart at 1 for each date key
                        // read.
                        int cid = 1;
                        if (trip.hasDates()) {
                            mSubjects.add(new SubjectItem(cid++, keySort, cursor.getString(1),
                                    trip.startDate, trip.endDate, 1 == CursorReader.getInt("ZSORTKEYCONFITEM_ZASCEND", cursor), keySort.equalsIgnoreCase(currentSortKey)));
                        }
                        // add 13 months, starting with the current one
                        OffsetDateTime start = OffsetDateTime.now();
                        // The first month runs from the current instant, not from the first of the
                        // month, to the last instant of the month.
                        OffsetDateTime end = OffsetDateTime.now().with(LocalTime.MAX).with(TemporalAdjusters.lastDayOfMonth());
                        OffsetDateTime visitStart = currentStartDate;
                        if (null == visitStart) {
                            visitStart = null;
                        }
                        OffsetDateTime visitEnd = currentEndDate;
                        if (null == visitEnd) {
                            visitEnd = null;
                        }
                        // Thirteen rows, from the current month to the same month a year later. If
                        // now is 15 March 10:00, the first row covers 15 March 10:00 to the end of
                        // 31 March, the second 1–30 April, and the last covers next March.
                        for (int i = 0; i < 13; i++) {
                            // Every monthly row uses the "ac_date" key, even when the cursor row
                            // was "trip_dates". A month is preselected only when the current key
                            // is "ac_date", both bounds exist, and the month's start and end both
                            // fall within visitStart up to one day past visitEnd.
                            mSubjects.add(new SubjectItem(cid++, "ac_date", start.format(getDateFormatter()), start, end, (1 == CursorReader.getInt("ZSORTKEYCONFITEM_ZASCEND", cursor)),
                                    "ac_date".equalsIgnoreCase(currentSortKey) && null != visitStart && null != visitEnd ? (!start.isBefore(visitStart) && start.isBefore(visitEnd.plusDays(1)) && end.isBefore(visitEnd.plusDays(1)) && !end.isBefore(visitStart)) : false));
                            // start must advance to the first day of the next month at midnight
                            // before end is derived from it, so each later row spans exactly one
                            // full month.
                            start = start.plusMonths(1).withDayOfMonth(1).with(LocalTime.MIN);
                            end = start.with(TemporalAdjusters.lastDayOfMonth()).with(LocalTime.MAX);
                        }
                        // Skips the generic row below so a date key is not listed twice.
                        continue;
                    }
                    // Rows whose id is zero or negative are left out.
                    if (id > 0) {
                        mSubjects.add(new SubjectItem(id, keySort, cursor.getString(1), null, null, (1 == CursorReader.getInt("ZSORTKEYCONFITEM_ZASCEND", cursor)), (keySort.equalsIgnoreCase(currentSortKey))));
                    }
                }
            }
        } catch (final Exception ignored) { }

        return mSubjects;
    }

    /**
     * Returns null rather than an empty cursor, closing the empty one first; subclasses override
     * this to change the query.
     */
    public Cursor queryCursor() {
        try{
           Cursor cursor = GuideItem2.querySortKeys(currentSubjectId,getDatabaseHelper());
            if (null != cursor && cursor.getCount() > 0) {
                return cursor;
            }
            AppUtils.closeCursor(cursor);
        }catch(Throwable ignored){}
        return null;
    }

    @Override
    public final ClickableViewHolder createViewHolder(ViewGroup parent, int viewType, ItemContext itemContext) {
        return new SubjectViewHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.list_view_v3_item_checked_only), itemContext);
    }

    @Override
    public final void onItemClicked(SubjectItem inlineItem) {
        SubjectItem item = inlineItem;
        // Distance sorting needs a location unless the parent screen already tracks one.
        if ("distance".equalsIgnoreCase(item.sortKey) && !(this.getParentFragment() instanceof NearMeFragment) && !(this.getParentFragment() instanceof OnMyWayFragment)) {
            if ("distance".equalsIgnoreCase(item.sortKey)) {
                this.selectedItem = item;
                ActionHelper.start(tracker, this);
            }
        } else {
            // Every other key, and distance under the near-me or on-my-way parents, is applied at
            // once.
            applySelection(item);
            dismiss();
        }
    }
    public final void applySelection(SubjectItem item){
        // Only a BaseDravoLiaFragment parent receives the sort; with any other parent nothing is
        // applied.
        if (getParentFragment() instanceof BaseDravoLiaFragment) {
            ((BaseDravoLiaFragment) getParentFragment()).applySort(item.sortKey, item.startDate, item.endDate, item.ascending);
        } else {
            getActivity();
        }
    }
    @Override
    public final ActionConfig getTrackerConfig() {
        return new GuideLoadCallback(this, 2);
    }

    /** The location dialogs of the distance sort are the foreground location's. */
    @Override
    public final int getRequestCode() {
        return 2460000;
    }

    /**
     * Takes the locale's localized date pattern (LONG when the user language has the same display
     * name as Japanese, MEDIUM otherwise), strips each day-of-month field with its surrounding
     * separators and quoted words, removes 年, then appends a 24- or 12-hour time. For example,
     * "MMM d, y" becomes "MMMy", which the method then extends to "MMMy, HH:mm".
     */
    public final DateTimeFormatter getDateFormatter() {
        if (null == this.dateFormatter) {
            Context context = this.getContext();
            Locale locale = UserPreferences.getLocale(context);
            this.dateFormatter = DateTimeFormatter.ofPattern(DateTimeFormatterBuilder.getLocalizedDateTimePattern(Locale.JAPAN.getDisplayLanguage().equalsIgnoreCase(locale.getDisplayLanguage()) ? FormatStyle.LONG : FormatStyle.MEDIUM, null, IsoChronology.INSTANCE, locale).replaceAll("([^\\p{Alpha}']|('[\\p{Alpha}]+'))*d+([^\\p{Alpha}']|('[\\p{Alpha}]+'))*", "").replaceAll("年", "") + ", " + (DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a"), locale);
        }
        return this.dateFormatter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These values feed the selection marks in getItems.
        currentSubjectId = GuideDataUtils.getIntExtra(this.getArguments(), "KY_CURRENT_SUBJECT");
        currentSortKey = GuideDataUtils.getStringOrDefault("currentSortKey", "", this.getArguments());
        currentStartDate = DateTimeUtils.toOffsetDateTime2(GuideDataUtils.getLongExtra(this.getArguments(), "currentStartDate"), null);
        currentEndDate = DateTimeUtils.toOffsetDateTime2(GuideDataUtils.getLongExtra(this.getArguments(), "currentEndDate"), null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops references held by the fragment once it is destroyed.
        this.currentSortKey = null;
        this.dateFormatter = null;
        this.selectedItem = null;
    }
    @Override
    public final void onLocationReceived(int requestId, Location location) {
        // Only answers the request id 728, and only while the fragment is still shown.
        if (requestId == 728 && !GuideDataUtils.isFragmentGone(this)) {
            // The adapter is only checked for presence, as a sign the list has been set up.
            ItemListAdapter adapter = (ItemListAdapter) ((null != recyclerView) && null != recyclerView.getAdapter() ? (BaseRecyclerAdapter) recyclerView.getAdapter() : null);
            if (null != adapter && null != selectedItem) {
                applySelection(selectedItem);
                dismiss();
            }
        }
    }

}
