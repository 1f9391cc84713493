/*
 * One task type with three behaviours chosen by mode. loadInBackground computes a result, and
 * onRelease applies it to the dialog. Mode 0 cancels the save-time alarm of the main trip and has
 * no release step. Mode 1 queries the nearest upcoming destination start time and fills in the
 * departure and reminder views. Mode 2 decides between the online and offline map and attaches the
 * map child fragment.
 */
package app.cruise.dialog;

import android.database.Cursor;
import android.location.Location;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.database.DatabaseAccessor;
import app.guide.util.GuideDataUtils;
import app.handlers.TaskHandler;
import app.location.LastKnownLocation;
import app.media.BasePlayer;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util2.AppHelper;

import com.bumptech.glide.TripHelper;
import com.ceag.app.R;
import com.velbevik.receiver.CruiseBroadcastReceiver;

import chatthread.ChatThreadParams;

import datetime.DateTimeUtils;
import app.cursor.CursorReader;
import offlinemap.OfflineMapFragment;
import onlinemap.OnlineMapFragment;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;

public final class DepartureTimeTask extends BasePlayer {

    /**
     * 0, 1 or any other value; other values take the default branch in loadInBackground, but
     * onRelease acts only on 1 and 2.
     */
    public final int mode;
    public final CruiseRouteDialog dialog;

    public DepartureTimeTask(final CruiseRouteDialog dialog, final int mode) {
        super();
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final Object loadInBackground() {
        switch (mode) {
            case 0:
                /* background thread: cancel the scheduled reminder */
                final CruiseRouteDialog client = dialog;
                CruiseBroadcastReceiver.cancelSaveTimeAlarm(TripHelper.getMainTripId(client.getAppState()), client.getContext());
                return null;
            case 1:
                /* load ship departure time info in the background */
                DatabaseAccessor appState;
                Cursor cursor;
                String findShipAt, non_optimized;
                appState = dialog.getAppState();
                findShipAt = null;
                try {
                    // The query keeps main-trip destinations whose start date lies between now and
                    // now plus N hours, orders them by distance from now and keeps the nearest
                    // one.
                    non_optimized = " select  ZTI_DESTINATION.ZSTARTTIME as   ZTIDES_ZSTARTTIME , abs(strftime('%s',datetime('now' ))) as NOW_TIME  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  left join ZTI_RELATION ON  ZTI_RELATION.zvoyageid=zvoyage.zidmtrip  AND ZTI_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID  left join ZTI_DESTINATION ON ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID  WHERE   ZTI_TRIPROLE_RELATION.zismain=1  AND ZTI_DESTINATION.zstartdate >=NOW_TIME  AND ZTI_DESTINATION.zstartdate <=abs(strftime('%s',datetime('now' ," + "'+";
                    final LocalDateTime now = LocalDateTime.now();
                    // N is the number of whole hours left until the end of the day, or 24 when
                    // less than one remains. At 21:20 about 2h39m remain, so N is 2; at 23:30 the
                    // value is 0, so N is 24.
                    final long hType = DateTimeUtils.durationBetween(now, DateTimeUtils.endOfDay(now)).toHours();
                    non_optimized += (hType < 1 ? 24 : hType) + " hours'))) "
                            + TripHelper.destinationCondition() + "  order by  abs(NOW_TIME- strftime('%s', datetime(ZTI_DESTINATION.zstartdate ,'unixepoch') )) asc  limit 1 ";
                    cursor = appState.rawQuery2(non_optimized, null);
                    Throwable thrown = null;
                    try {
                        // A blank start time is not taken, so the result stays null.
                        if (cursor != null && cursor.moveToFirst()) {
                            final String ZSTARTTIME_timestamp = CursorReader.getString("ZTIDES_ZSTARTTIME", cursor);
                            if (!AppUtils.isBlank(ZSTARTTIME_timestamp)) {
                                findShipAt = ZSTARTTIME_timestamp;
                            }
                        }
                    } catch(Throwable first) {
                        thrown = first;
                        throw first;
                    } finally {
                        if (cursor != null) {
                            if (thrown != null) {
                                try {
                                    cursor.close();
                                } catch (Throwable t) {
                                    thrown.addSuppressed(t);
                                }
                            } else {
                                cursor.close();
                            }
                        }
                    }
                } catch (Exception ex) { }
                // Any exception leaves findShipAt null, which onRelease treats like a blank time.
                return findShipAt;
            default:
                /* background thread: choose between the online and the offline map */
                final CruiseRouteDialog client__ = this.dialog;
                Boolean shouldNukePoi = null;

                // The result is true (online map) when the TK setting is on, when there is no
                // recent location, when the voyage found there has a blank label, or when its POI
                // download task is not ready. Otherwise it is false (offline map).
                final boolean tkIsEnabled = AppSettings.isTkEnabled(client__.getContext());
                if (tkIsEnabled) {
                    shouldNukePoi = true;
                } else {
                    final LastKnownLocation appState_ = LastKnownLocation.INSTANCE;
                    final Location latLng = appState_.getRecentLocation();
                    if (latLng == null) {
                        shouldNukePoi = true;
                    } else {
                        final ChatThreadParams findVoyageAt = AppHelper.findVoyageAt(latLng.getLatitude(), latLng.getLongitude(), client__.getAppState());
                        shouldNukePoi = AppUtils.isBlank(findVoyageAt.label) || !GuideDataUtils
                                .buildPoiDownloadTask(findVoyageAt.label, false, -1, findVoyageAt.type, false, false, false, true, false, false, new TaskHandler(this, 4), client__.getContext()).isReady();
                    }
                }
                return shouldNukePoi;
        }
    }

    @Override
    public void onRelease(final Object aResult) {
        OffsetDateTime parsedV;
        boolean issue_3940_is_relevant;
        switch (mode) {
            case 1:
                final String ZSTARTTIME_timestamp = (String) aResult;
                final CruiseRouteDialog client = this.dialog;
                // The dialog may have been destroyed before the result arrives; its views are null
                // by then.
                if (!GuideDataUtils.isFragmentGone(client)) {
                    parsedV = OffsetDateTime.now();
                    issue_3940_is_relevant = false;
                    if (AppUtils.isBlank(ZSTARTTIME_timestamp)) {
                        client.shipDepTimeView.setVisibility(View.GONE);
                    } else {
                        try {
                            DateTimeFormatter format = new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern("h:mma").toFormatter();
                            // Spaces are removed and the text is lowercased before parsing with
                            // h:mma, so "6:30 PM" becomes "6:30pm" and gives 18:30.
                            LocalTime parsed = LocalTime.parse(ZSTARTTIME_timestamp.replace(" ", "").trim().toLowerCase(), format);
                            // On success parsedV becomes today at the departure time. On failure
                            // it stays at now, and the flag stays false.
                            parsedV = OffsetDateTime.of(parsedV.toLocalDate(), parsed, parsedV.getOffset());
                            issue_3940_is_relevant = true;
                        } catch (final Exception ignored) {
                        }
                        // The raw query text is shown even when parsing failed.
                        client.shipDepTimeView.setText(client.getString(R.string.Scheduled_ship_departure_time_tow_points__STRING,
                                ZSTARTTIME_timestamp));
                    }
                    final long aTime = GuideDataUtils.getLongExtra(client.getArguments(), "key.SAVE_TIME");
                    ZonedDateTime zonedDateTime = null;
                    OffsetDateTime offsetDateTime;
                    // Values below 1 mean no reminder was saved.
                    if (aTime < 1) {
                        offsetDateTime = null;
                    } else {
                        zonedDateTime = ZonedDateTime.ofInstant(Instant.ofEpochSecond(aTime), ZoneId.systemDefault());
                        offsetDateTime = zonedDateTime.toOffsetDateTime();
                    }
                    if (offsetDateTime == null) {
                        client.sendReminderSwitch.setChecked(false);
                        // With no saved reminder the switch is off, and the default time is one
                        // hour before a parsed departure (6:30 PM gives 17:30), or one hour after
                        // now when there is none.
                        client.departureTime = issue_3940_is_relevant ? parsedV.minusHours((long) 1) : parsedV.plusHours((long) 1);
                    } else {
                        // A saved reminder time wins over the computed default and turns the
                        // switch on.
                        client.sendReminderSwitch.setChecked(true);
                        client.departureTime = offsetDateTime;
                    }
                    final OffsetDateTime offsetDateTime2 = client.departureTime;
                    final DateTimeFormatter formatter = AppUtils.getTimeFormatter(client.getContext());
                    client.reminderTimeView.setText(offsetDateTime2.format(formatter));
                }
                return ;
            case 2:
                final Boolean  shouldNukePoi = (Boolean) aResult;
                final Fragment client2 = this.dialog;
                // The result can arrive after the dialog is gone, so no transaction is made then.
                if (GuideDataUtils.isFragmentGone(this.dialog)) {
                    return;
                }
                final FragmentManager manager = client2.getChildFragmentManager();
                final androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
                // An existing map child is reused, so running this again does not add a second
                // one.
                Fragment currentMapFragment = manager.findFragmentByTag("CURRENT_FRAGMENT_MAP");
                if (currentMapFragment == null) {
                    // A null result counts as online.
                    if (shouldNukePoi == null || shouldNukePoi) {
                        currentMapFragment = new OnlineMapFragment();
                    } else {
                        currentMapFragment = new OfflineMapFragment();
                    }
                    // The new map gets the dialog's arguments, including the centre coordinates.
                    currentMapFragment.setArguments(client2.getArguments());
                }
                if (currentMapFragment.isAdded()){
                    transaction.show(currentMapFragment);
                } else {
                    transaction.add(R.id.map_fragment_container, currentMapFragment, "CURRENT_FRAGMENT_MAP");
                }
                // commitAllowingStateLoss lets the transaction commit even after the host state
                // has been saved.
                transaction.commitAllowingStateLoss();
                return;
            default:
                return;
        }
    }
}
