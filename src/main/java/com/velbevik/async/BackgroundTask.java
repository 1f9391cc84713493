/*
 * Runs one of several background jobs for a screen and applies the result back to that screen,
 * with the job picked by the integer task type given at construction. For each task type,
 * onPrepareInternal does any screen setup, such as showing a progress indicator, disabling a
 * button or calling a listener's start callback. loadInBackground then does the database, file,
 * geocoding or network work. onRelease receives that work's return value and updates the screen.
 * The three methods share only the target, input and taskType fields, and onRelease casts its
 * argument to whatever loadInBackground returned for the same type.
 */
package com.velbevik.async;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import app.dialogs.DialogFragmentBase;
import app.dialogs.PreviewPopupDialog;

import app.media.BasePlayer;
import app.media.ExecutorHub;

import chat.ConversationDialog;
import chat.ConversationCallback;

import app.chat.ChatMessageBase;

import com.ceag.app.R;
import com.google.firebase.firestore.FirebaseFirestore;
import com.velbevik.view.ModeDispatcher;
import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.view.journal.GuideTripJournalTravelActivity;
import com.velbevik.view.map.locate.LocateMapActivity;
import com.velbevik.view.poi.items.pager.PoiCouponPagerFragment;
import com.velbevik.view.travel.destination.TripEntryActivity;

import common.PlaceQuota;
import app.support2.TripQueries;

import com.zentatec.ngx.SKCoordinate;

import app.poi.PoiRow;

import app.database.DatabaseHelper2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.OffsetDateTime;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import app.model2.TripStop;

import app.ui.JournalEditNoteDialog;

import locate.LocateResult;

import app.location.LastKnownLocation;


import app.bounds.BoundsFilter;

import app.util2.AppHelper;

import app.map3.BaseMapFragment2;

import app.nav.NavigationHelper;

import nearby.NearbyMapDialog;


import app.account.UserPreferences;

import visit.Visit;

import app.poi2.GuideDao;
import app.poi2.JournalQueries;
import poi.PlaceLimit;
import app.poi2.Poi;
import app.geo.GeoPoint;
import app.poi2.JournalStore;

import app.poi.AddPoiDialog;

import login.ActionCallback;

import app.launcher.ActivityLauncher;

import app.itinerary2.ActivityRowHolder;



import app.base.AutoRefreshViewModel;

import app.dispatch2.DispatchRunnable;


import app.listeners.PoiAnalyticsTask;

import format.TimeText;

import app.guide.util.GuideDataUtils;
import app.guide.util.AppPaths;

import app.util.AppSettings;
import util.AppUtils;
import app.util.BoundsFactory;

/**
 * Background task whose work, pre-execution and result handling are selected by {@link #taskType}.
 */
public final class BackgroundTask extends BasePlayer {
    /**
     * Type-specific argument: a Location, Uri, PoiRow, Visit, String, Context, ActionCallback,
     * ProgressBar or root View, depending on taskType; onRelease reads it again alongside the
     * result.
     */
    public final Object input;
    /**
     * The object each task type casts to a concrete screen, dialog, view holder or view model; a
     * mismatch between taskType and this object's class fails with ClassCastException at the first
     * cast.
     */
    public final Object target;
    /**
     * Selects the switch branch in all three overridden methods; a value with no branch does
     * nothing and loads null.
     */
    public final int taskType;

    /**
     * Same as the other constructor, but the compiler requires the target to be a LifecycleOwner.
     */
    public BackgroundTask(int taskType, LifecycleOwner target, Object input) {
        super();
        this.taskType = taskType;
        this.input = input;
        this.target = target;
    }

    /**
     * Accepts any target object; taskType is last here, unlike in the other constructor.
     */
    public BackgroundTask(Object target, Object input, int taskType) {
        super();
        this.taskType = taskType;
        this.target = target;
        this.input = input;
    }

    /**
     * Builds a LocateResult for task 15: whether lookup ran (resolved), whether the selected guide
     * has a city-area filter, and the bounds to show on the map, found by geocoding the screen's
     * city area address.
     */
    private final Object resolveLocation() throws IOException {
        DatabaseHelper2 dbHelper2;
        LocateResult resolvedLocation = new LocateResult();
        LocateMapActivity fragment = (LocateMapActivity) this.target;
        dbHelper2 = fragment.getDb();
        AppSettings.getInstance(fragment.getApplicationContext());
        // Without a network connection or a city area, the result goes back with resolved false,
        // and onRelease then restores the search text and shows search results.
        if (app.util.AppUtils.isNetworkAvailable(fragment.getApplicationContext()) && fragment.cityArea != null) {
            if (BoundsFactory.isValid(fragment.centerLatitude, fragment.centerLongitude)) {
                BoundsFilter currentDefinition = resolvedLocation.mapDefinition;
                if (currentDefinition != null
                        && !new SKCoordinate(fragment.centerLatitude, fragment.centerLongitude).equals(currentDefinition.getCenter())) {
                    return resolvedLocation;
                }
            }
            // From here on the result counts as resolved, even if the guide query or geocoding
            // below finds nothing.
            resolvedLocation.resolved = true;
            boolean hasCityGuideOffline = false;
            // Any failure in the query or in closing the cursor is swallowed, so the guide is then
            // treated as having no city-area filter.
            try {
                Cursor cursorCityGuide = dbHelper2.rawQuery(" SELECT  zguide.ZHASCITYAREAFILTER  from zguide  where zguide.zisselected=1 ", null);
                try {
                    if (cursorCityGuide != null) {
                        if (cursorCityGuide.moveToFirst()) {
                            hasCityGuideOffline = cursorCityGuide.getInt(0) == 1;
                        }
                        cursorCityGuide.close();
                    }
                } catch (Throwable error) {
                    try {
                        cursorCityGuide.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
            } catch (Throwable ignored) {
            }
            // Only guides whose selected row holds 1 in ZHASCITYAREAFILTER get a geocoded map
            // definition; any other value or a missing row skips geocoding.
            resolvedLocation.hasCityFilter = hasCityGuideOffline;
            if (hasCityGuideOffline) {
                // The query joins street, municipality, zip and city name with single spaces; a
                // null part is appended as the text "null".
                StringBuilder addressQuery = new StringBuilder();
                addressQuery.append(fragment.cityArea.street);
                addressQuery.append(" ");
                addressQuery.append(fragment.cityArea.municipality);
                addressQuery.append(" ");
                addressQuery.append(fragment.cityArea.zip);
                addressQuery.append(" ");
                addressQuery.append(fragment.cityArea.cityName);
                // Asks the platform Geocoder for at most two matches; an IOException from it is
                // not caught here and leaves loadInBackground.
                List<Address> searchedAdresses = new Geocoder(fragment.getApplicationContext(), Locale.getDefault()).getFromLocationName(addressQuery.toString(), 2);
                if (searchedAdresses != null) {
                    Iterator it = searchedAdresses.iterator();
                    // only the first address with coordinates is used
                    while (it.hasNext()) {
                        Address address = (Address) it.next();
                        if (address != null && address.hasLatitude() && address.hasLongitude()) {
                            // If no stored bounds contain the geocoded point, the database's
                            // current bounds are used instead, so a found address always yields
                            // some map definition.
                            BoundsFilter foundDefinition = AppHelper.findBoundsAt(new GeoPoint(address.getLatitude(), address.getLongitude()), dbHelper2);
                            if (foundDefinition == null) {
                                resolvedLocation.mapDefinition = AppHelper.getCurrentBounds(fragment.getDb());
                                break;
                            }
                            resolvedLocation.mapDefinition = foundDefinition;
                            break;
                        }
                    }
                }
            }
        }
        return resolvedLocation;
    }

    /**
     * Flips the favorite flag of the POI in input (task 19): reads zfavorite for its Z_PK, writes
     * the opposite value and returns the new state as a Boolean.
     */
    private final Object toggleFavorite() {
        PoiRow params = (PoiRow) input;
        boolean checkIsFavorite = false;
        DatabaseHelper2 database = DatabaseHelper2.getInstance(((PoiCouponPagerFragment) target).getContext());
        int checkPoiId = params.id;
        // If the query fails, the current state counts as not favorite, so the POI is then marked
        // favorite.
        try {
            StringBuilder query = new StringBuilder();
            query.append("select zfavorite from zpoi where ZPOI.Z_PK=");
            query.append(checkPoiId);
            Cursor cursor = database.rawQuery(query.toString(), null);
            boolean favorite;
            if (cursor != null) {
                try {
                    favorite = cursor.moveToFirst() && cursor.getInt(0) == 1;
                } catch (Throwable error) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
                cursor.close();
            } else {
                favorite = false;
            }
            checkIsFavorite = favorite;
        } catch (Throwable ignored) {
        }
        // Example: a stored zfavorite of 1 gives true here, so false is written and returned; 0,
        // no row or a null cursor gives true.
        boolean newState = !checkIsFavorite;
        Poi.setFavoriteByPk(checkPoiId, database, newState);
        return newState;
    }

    /**
     * Copies the picked image at input into the chat picture folder for the dialog's user and
     * group ids (task 22) and returns only the new file name.
     */
    private final Object createChatImageFile() {
        Uri uri = (Uri) input;
        ConversationDialog fragment = (ConversationDialog) target;
        // A random UUID keeps each copied image under a distinct name, so repeated sends do not
        // overwrite earlier files.
        String imageFileName = "ag_chat_" + UUID.randomUUID().toString() + ".jpg";
        int accountId = fragment.userId;
        int conversationId = fragment.groupId;
        Context applicationContext = fragment.getContext();
        pk.AppUtils.copyUriToFileFromActivity(new File(AppPaths.getInstance(applicationContext).getChatPicFile(accountId, conversationId) + "/" + imageFileName).getAbsolutePath(), uri, fragment.getActivity());
        // onRelease puts this name, not the full path, into the chat message it posts.
        return imageFileName;
    }

    /**
     * Builds the HTML shown under an itinerary row (task 24): a label plus the visit's ownerName,
     * a label plus its contactEmail, and then its accessInfo, turned into Spanned text.
     */
    private final Object buildReservationText() {
        Poi poi = (Visit) input;
        ActivityRowHolder holder = (ActivityRowHolder) target;
        String reservationno = poi.ownerName;
        // Each label comes from a string resource passed through TimeText.applySeparator with the
        // holder's light grey color; a blank value drops its whole line.
        String text = AppUtils.isBlank(reservationno) ? "" : TimeText.applySeparator(holder.itemView.getContext().getString(R.string.Reservation___tow_points_), holder.lightGreyColor) + " " + reservationno;
        String roomtype = poi.contactEmail;
        if (!AppUtils.isBlank(roomtype)) {
            if (!AppUtils.isBlank(text)) {
                text = text + "<br>";
            }
            text = text + TimeText.applySeparator(holder.itemView.getContext().getString(R.string.Room_type_tow_points_), holder.lightGreyColor) + " " + roomtype;
        }
        // A line break goes before accessInfo only when a label line exists. Example: ownerName
        // "A12", blank contactEmail and accessInfo "Gate 3" give the reservation label, "
        // A12<br>Gate 3".
        String stringBuilder = !AppUtils.isBlank(text) ? text + "<br>" : text;
        StringBuilder html = new StringBuilder();
        html.append(stringBuilder);
        html.append(app.util.AppUtils.nullToDefault(poi.accessInfo, ""));
        // A null accessInfo becomes an empty string, so with both fields blank the HTML is empty,
        // not null.
        return app.util.AppUtils.toSpannedText(html.toString(), true, null, null);
    }

    /**
     * For any mode other than 0 this method returns null, and that null is what case 28 of
     * onRelease publishes.
     */
    private final Object invokeService() {
        AutoRefreshViewModel serviceCallTask = (AutoRefreshViewModel) target;
        Object screenData = input;
        Application mApplication = serviceCallTask.application;
        // Mode 0 passes the raw input to the owner view model's process. Any other mode requires the
        // input to be a ScreenRequest (BackgroundTaskLibraryKinds).
        switch (serviceCallTask.mode) {
            case 0:
                return serviceCallTask.owner.process(screenData, mApplication);
        }
        return null;
    }

    private final void onCreateStub() {
    }

    private final void onPauseStub() {
    }

    private final void onResumeStub() {
    }

    /**
     * Runs the work for taskType and returns the value onRelease will cast: Boolean for 4, 7 and
     * 19, OffsetDateTime for 6, Poi for 13, Bitmap for 14, LocateResult for 15, String for 22,
     * Spanned for 24, and null for 20 and unknown types.
     */
    @Override
    public final Object loadInBackground() throws IOException, InterruptedException {
        Object owner = this.target;
        Object in = this.input;
        switch (this.taskType) {
            case 4:
                // Looks for nearby POIs around the Location in input, passing -1 for the other
                // query arguments; the result is only whether the cursor has at least one row, and
                // the cursor is closed either way.
                Cursor locationCursor = Poi.queryNearbyPois(-1, new GeoPoint((Location) in), -1, -1, DatabaseHelper2.getInstance(((GuideActivityFragment) owner).getContext()));
                boolean hasRows = locationCursor != null && locationCursor.getCount() > 0;
                if (locationCursor != null) {
                    locationCursor.close();
                }
                return Boolean.valueOf(hasRows);
            case 6:
                Uri uri = (Uri) in;
                JournalEditNoteDialog entryTask = (JournalEditNoteDialog) target;
                TripStop data = null;
                // The journal entry comes from one of three sources in order: the dialog's photo
                // helper, an existing entry copied field by field, or else the Uri alone, both
                // latter cases using the main journal's local id where shown.
                if (entryTask.photoHelper != null) {
                    data = new TripStop(entryTask.photoHelper, 1, JournalStore.loadMainJournal(true, entryTask.getAppState()).idLocal);
                } else if (entryTask.entry != null) {
                    data = new TripStop(1, entryTask.entry.sourcePath);
                    // A copied entry gets trip id 900002 unless its own tripId is positive, in
                    // which case that replaces it.
                    data.tripId = 900002;
                    data.latitude = entryTask.entry.latitude;
                    data.longitude = entryTask.entry.longitude;
                    data.title = entryTask.entry.title;
                    data.note = entryTask.entry.note;
                    data.caption = entryTask.entry.caption;
                    data.poiName = entryTask.entry.poiName;
                    data.createdAt = entryTask.entry.createdAt;
                    data.closeTime = entryTask.entry.closeTime;
                    data.orderIndex = entryTask.entry.orderIndex;
                    data.categoryId = entryTask.entry.categoryId;
                    if (entryTask.entry.tripId > 0) {
                        data.tripId = entryTask.entry.tripId;
                    }
                } else {
                    data = new TripStop(uri, 1, JournalStore.loadMainJournal(true, entryTask.getAppState()).idLocal, entryTask.getActivity());
                }
                // The stored time (openTime) is always reset to the current time here, overwriting
                // any value copied from an existing entry.
                data.openTime = OffsetDateTime.now();
                // When a recent location is known, it replaces any coordinates copied from an
                // existing entry.
                Location location = LastKnownLocation.INSTANCE.getRecentLocation();
                if (location != null) {
                    data.setCoordinate(location);
                }
                // The dialog's selected time, or else now, is the fallback that getMediaDate gets
                // along with the Uri for the creation time.
                OffsetDateTime entryTime = entryTask.selectedTime;
                if (entryTime == null) {
                    entryTime = OffsetDateTime.now();
                }
                data.setCreatedAt(app.util.AppUtils.getMediaDate(uri, entryTime, entryTask.getActivity()));
                JournalQueries.importMedia(data, uri, true, true, entryTask.getActivity());
                // Returned to onRelease case 6, which casts it but only rebinds the timeline and
                // hides progress.
                return data.createdAt;
            case 7:
                // Clears stored user data for the activity; the Boolean.TRUE result is not
                // inspected later.
                UserPreferences.clearUserData((FragmentActivity) owner);
                return Boolean.TRUE;
            case 13:
                AddPoiDialog poiFragment = (AddPoiDialog) owner;
                // Loads the POI whose id is in the dialog's ID_POI_KEY argument; onRelease case 13
                // accepts a null result.
                return Poi.loadPoi(GuideDataUtils.getIntArg(poiFragment.getArguments(), "ID_POI_KEY"), poiFragment.getAppState());
            case 14:
                // Waits 1.5 seconds before reading the image; InterruptedException from this sleep
                // leaves the method.
                Thread.sleep(1500L);
                Uri uri2 = (Uri) in;
                Context mContext5 = ((AddPoiDialog) owner).getContext();
                InputStream imageStream;
                try {
                    imageStream = mContext5.getContentResolver().openInputStream(uri2);
                } catch (Exception ex) {
                    return null;
                }
                // A failed open or a null stream returns null, which onRelease case 14 treats as
                // no picture.
                if (imageStream == null) {
                    return null;
                }
                Bitmap photo = null;
                // The whole image is read into memory once because a stream can be consumed only
                // once, while decoding needs two passes over the same bytes.
                try (InputStream sourceStream = imageStream) {
                    ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    int count;
                    while ((count = sourceStream.read(chunk)) != -1) {
                        bytesOut.write(chunk, 0, count);
                    }
                    byte[] buffer = bytesOut.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, BitmapFactory only fills the options with the
                    // image size and returns no bitmap, so this first pass costs no pixel memory.
                    options.inJustDecodeBounds = true;
                    try (ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer)) {
                        BitmapFactory.decodeStream(byteStream, null, options);
                    }
                    // The helper turns the measured size into a sample size; for example, a value
                    // of 4 makes the second decode produce a 4000x3000 image as 1000x750.
                    int sampleSize = pk.AppUtils.calculateInSampleSize(options, 70);
                    BitmapFactory.Options sampledOptions = new BitmapFactory.Options();
                    sampledOptions.inSampleSize = sampleSize;
                    try (ByteArrayInputStream sampledStream = new ByteArrayInputStream(buffer)) {
                        photo = BitmapFactory.decodeStream(sampledStream, null, sampledOptions);
                    }
                } catch (Exception ex) {
                }
                // Any read or decode failure is swallowed, so photo stays null and the caller sees
                // the same result as a missing image.
                return photo;
            case 15:
                return resolveLocation();
            case 19:
                return toggleFavorite();
            case 20:
                TripEntryActivity tripEntryActivity2 = (TripEntryActivity) owner;
                // Sets the main journal to the id string in input; the null result tells onRelease
                // nothing beyond completion.
                JournalStore.setMainJournal((String) in, DatabaseHelper2.getInstance(tripEntryActivity2.getApplicationContext()));
                return null;
            case 22:
                return createChatImageFile();
            case 23:
                // Here input is the Context, used both for the database and for loading the quota
                // of the selected guide SKU.
                return PlaceQuota.load((Context) in, GuideDao.getSelectedSku(DatabaseHelper2.getInstance((Context) in)));
            case 24:
                return buildReservationText();
            case 28:
                return invokeService();
        }
        return null;
    }

    /**
     * Prepares the screen before the background work for the task types that need it; other types
     * do nothing.
     */
    @Override
    public void onPrepareInternal() {
        Object owner = this.target;
        switch (this.taskType) {
            case 6:
                // Shows a progress indicator on the journal note dialog; onRelease case 6 hides
                // it.
                ActivityLauncher.showProgress(56300, (JournalEditNoteDialog) owner);
                return;
            case 7:
                ActionCallback listener = (ActionCallback) this.input;
                // The listener may be null; onStart and onComplete run only when it is set. The
                // Boolean result is not used.
                if (listener != null) {
                    listener.onStart();
                }
                return;
            case 14:
                AddPoiDialog poiPhotoFragmentTask2 = (AddPoiDialog) owner;
                // The progress indicator is shown only while the fragment is still present;
                // onRelease case 14 hides it in either case.
                if (!GuideDataUtils.isFragmentGone(poiPhotoFragmentTask2)) {
                    ActivityLauncher.showProgress(56300, poiPhotoFragmentTask2);
                    return;
                }
                return;
            case 19:
                View layoutProgressBar = ((PoiCouponPagerFragment) owner).favoriteButton;
                // Disables the favorite button so it cannot start another toggle before onRelease
                // case 19 enables it again.
                layoutProgressBar.setEnabled(false);
                return;
            case 22:
                ConversationDialog chatFragmentTask = (ConversationDialog) owner;
                if (!GuideDataUtils.isFragmentGone(chatFragmentTask)) {
                    // Shows the waiting layout, which onRelease case 22 hides once the image file
                    // exists.
                    chatFragmentTask.waitingLayout.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 24:
                TextView layoutProgressBar2 = ((ActivityRowHolder) owner).commentView;
                // Hides the row's comment view so it shows nothing stale while the reservation
                // text is built; case 24 of onRelease shows it again only for a matching row.
                layoutProgressBar2.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    /**
     * Applies a finished task's result to its target; most branches first check that the fragment
     * or activity still exists and otherwise drop the result.
     */
    @Override
    public final void onRelease(Object obj) {
        Object owner = this.target;
        Object in = this.input;
        switch (this.taskType) {
            case 4: {
                Boolean hasLocationMapResources = (Boolean) obj;
                GuideActivityFragment guideActivityFragment = (GuideActivityFragment) owner;
                // No UI change is made for a fragment that is gone, including stopping the loading
                // button.
                if (!GuideDataUtils.isFragmentGone(guideActivityFragment)) {
                    if (AppUtils.isTrue(hasLocationMapResources)) {
                        FragmentManager fm = guideActivityFragment.getFragmentManagerSafe();
                        // Any NearbyMapDialog already shown under the same tag is dismissed first,
                        // so only one is open at a time.
                        DialogFragmentBase.dismissByTag(fm, NearbyMapDialog.class.getName());
                        NearbyMapDialog viewWithMap = new NearbyMapDialog();
                        viewWithMap.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("LOCATION_KEY", (Location) in);
                        viewWithMap.setArguments(bundle);
                        viewWithMap.show(fm, NearbyMapDialog.class.getName());
                    } else {
                        // No nearby rows means no map dialog; a toast is shown instead.
                        TripQueries.showToastRes(R.string.There_are_no_places_around_your_current_location__, guideActivityFragment.getActivity(), 0);
                    }
                    // The loading button stops in both branches once the fragment is still
                    // present.
                    guideActivityFragment.nearByWaitingButton.stopLoading();
                }
                return;
            }
            case 6: {
                OffsetDateTime entryTime = (OffsetDateTime) obj;
                JournalEditNoteDialog entryTask = (JournalEditNoteDialog) owner;
                // The loaded creation time is not used; the timeline is rebuilt from the dialog's
                // own state.
                entryTask.bindTimeline();
                ActivityLauncher.hideProgress(entryTask);
                return;
            }
            case 7: {
                Boolean isOk = (Boolean) obj;
                ActionCallback processingListener = (ActionCallback) in;
                if (processingListener != null) {
                    processingListener.onComplete();
                    return;
                }
                return;
            }
            case 13: {
                Poi currentPoiResult = (Poi) obj;
                AddPoiDialog poiPhotoFragment = (AddPoiDialog) owner;
                // The draft is replaced even with null, but fields are filled only when a POI was
                // loaded.
                poiPhotoFragment.draft = currentPoiResult;
                if (currentPoiResult != null) {
                    // The share switch shows the opposite of isPrivate, so a private POI appears
                    // unshared.
                    poiPhotoFragment.shareSwitch.setChecked(!currentPoiResult.isPrivate);
                    // The cached picture is decoded in two passes like task 14: bounds first, then
                    // a sampled bitmap sized by the same helper.
                    if (pk.AppUtils.cacheFileExists(poiPhotoFragment.getContext(), poiPhotoFragment.draft.picture)) {
                        Bitmap bitmap = null;
                        try {
                            String picture = pk.AppUtils.getCacheFilePath(poiPhotoFragment.getContext(), poiPhotoFragment.draft.picture);
                            BitmapFactory.Options optionsDecodeFile = new BitmapFactory.Options();
                            optionsDecodeFile.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(picture, optionsDecodeFile);
                            int sampleSize = pk.AppUtils.calculateInSampleSize(optionsDecodeFile, 70);
                            BitmapFactory.Options sampledOptions = new BitmapFactory.Options();
                            sampledOptions.inSampleSize = sampleSize;
                            bitmap = BitmapFactory.decodeFile(picture, sampledOptions);
                        } catch (Throwable ignored) {
                        }
                        // The bitmap is posted to the UI thread even when decoding failed and left
                        // it null.
                        poiPhotoFragment.getActivity().runOnUiThread(new DispatchRunnable(poiPhotoFragment, bitmap, 2));
                    }
                    poiPhotoFragment.categoryField.setValue(poiPhotoFragment.draft.category);
                    Poi loadedPoi = poiPhotoFragment.draft;
                    poiPhotoFragment.latitude = loadedPoi.latitude;
                    poiPhotoFragment.longitude = loadedPoi.longitude;
                    poiPhotoFragment.addressField.setValue(loadedPoi.address);
                    poiPhotoFragment.phoneField.setValue(poiPhotoFragment.draft.phone);
                    poiPhotoFragment.websiteField.setValue(poiPhotoFragment.draft.homepage);
                    poiPhotoFragment.emailField.setValue(poiPhotoFragment.draft.email);
                    // Here input is the root view, made visible and clickable only after a POI was
                    // loaded.
                    View root = (View) in;
                    root.setVisibility(View.VISIBLE);
                    root.setOnClickListener(poiPhotoFragment.clickListener);
                    return;
                }
                return;
            }
            case 14: {
                Bitmap picture2 = (Bitmap) obj;
                AddPoiDialog poiPhotoFragment2 = (AddPoiDialog) owner;
                // Progress is hidden before the presence check, so it is cleared even for a
                // fragment that is gone.
                ActivityLauncher.hideProgress(poiPhotoFragment2);
                if (!GuideDataUtils.isFragmentGone(poiPhotoFragment2)) {
                    // A null bitmap marks the picture as deleted; a decoded one is posted for
                    // display and clears that mark.
                    if (picture2 == null) {
                        poiPhotoFragment2.pictureDeleted = true;
                    } else {
                        poiPhotoFragment2.getActivity().runOnUiThread(new DispatchRunnable(poiPhotoFragment2, picture2, 2));
                        poiPhotoFragment2.pictureDeleted = false;
                    }
                    return;
                }
                return;
            }
            case 15: {
                LocateResult resolvedLocation = (LocateResult) obj;
                LocateMapActivity locateActivityTask = (LocateMapActivity) owner;
                // A gone activity or a null result leaves the screen, including the progress bar
                // in input, unchanged.
                if (GuideDataUtils.isActivityGone(locateActivityTask) || resolvedLocation == null) {
                    return;
                }
                ((ProgressBar) in).setVisibility(View.GONE);
                // Any exception while applying the result is swallowed, leaving the map and search
                // field as they were.
                try {
                    AppSettings.getInstance(locateActivityTask.getApplicationContext());
                    BoundsFilter finalDatabase = resolvedLocation.mapDefinition;
                    // The map definition is applied only if the fragment tagged
                    // CURRENT_FRAGMENT_MAP is a BaseMapFragment2; a null definition is passed on
                    // as is.
                    Fragment mainFragmentContainer = locateActivityTask.getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
                    if (mainFragmentContainer instanceof BaseMapFragment2) {
                        ((BaseMapFragment2) mainFragmentContainer).applyMapDef(finalDatabase, false, true);
                    }
                    // A resolved lookup restores the search text only when the guide has no city
                    // filter; an unresolved one also shows search results for it.
                    if (resolvedLocation.resolved) {
                        if (!resolvedLocation.hasCityFilter) {
                            String searchText = locateActivityTask.searchMessage;
                            if (searchText != null && searchText.length() > 0) {
                                locateActivityTask.searchEditText.setText(locateActivityTask.searchMessage);
                            }
                        }
                    } else {
                        String searchText2 = locateActivityTask.searchMessage;
                        if (searchText2 != null && searchText2.length() > 0) {
                            locateActivityTask.searchEditText.setText(locateActivityTask.searchMessage);
                            NavigationHelper.showSearchResult(locateActivityTask.searchMessage, locateActivityTask.getSupportFragmentManager(), locateActivityTask.getApplicationContext());
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception ex) {
                    return;
                }
            }
            case 19: {
                Boolean isFavorite = (Boolean) obj;
                PoiCouponPagerFragment poiCouponPagerFragment = (PoiCouponPagerFragment) owner;
                if (!GuideDataUtils.isFragmentGone(poiCouponPagerFragment)) {
                    // Unboxing here throws if the result is null; toggleFavorite always returns a
                    // non-null Boolean.
                    boolean favoriteValue = isFavorite;
                    View favoriteView = poiCouponPagerFragment.favoriteButton;
                    if (favoriteView != null) {
                        favoriteView.setVisibility(View.VISIBLE);
                        poiCouponPagerFragment.favoriteButton.setText(favoriteValue ? " . " : " , ");
                    }
                    TextView favoriteButton = poiCouponPagerFragment.favoriteButton;
                    if (favoriteButton != null) {
                        favoriteButton.setEnabled(true);
                    }
                    // Analytics run only when the POI became a favorite and has a positive server
                    // id and a positive local id; removing a favorite sends nothing.
                    if (isFavorite && ((PoiRow) in).serverId > 0) {
                        int id = ((PoiRow) in).id;
                        Context context = poiCouponPagerFragment.getContext();
                        if (id > 0) {
                            ExecutorHub.execute(new PoiAnalyticsTask(id, context, 1));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 20: {
                Void nothing = (Void) obj;
                TripEntryActivity activity = (TripEntryActivity) owner;
                if (!GuideDataUtils.isActivityGone(activity)) {
                    if (!TripEntryActivity.dismissHeaderIfShown(activity)) {
                        // The journal travel activity opens only when dismissHeaderIfShown returns
                        // false.
                        NavigationHelper.startActivityOf(activity, GuideTripJournalTravelActivity.class, false);
                        return;
                    }
                    return;
                }
                return;
            }
            case 22: {
                String imageFileName = (String) obj;
                ConversationDialog chatFragmentTask2 = (ConversationDialog) owner;
                if (!GuideDataUtils.isFragmentGone(chatFragmentTask2)) {
                    chatFragmentTask2.waitingLayout.setVisibility(View.GONE);
                    // The message is built by the dialog, marked with type 1 and given the copied
                    // file name before being stored.
                    FirebaseFirestore db = FirebaseFirestore.getInstance();
                    ChatMessageBase item = chatFragmentTask2.buildMessage();
                    item.type = 1;
                    item.imageFileName = imageFileName;
                    StringBuilder path = new StringBuilder();
                    path.append("apps");
                    path.append("/");
                    path.append("ceag_app");
                    path.append("/");
                    path.append("account_threads");
                    path.append("/");
                    path.append(chatFragmentTask2.threadId);
                    path.append("/");
                    path.append("messages");
                    // Adds the message as a new document under the thread's messages collection;
                    // failure and completion go to separate listeners.
                    db.collection(path.toString()).add(item).addOnFailureListener(new ModeDispatcher(17)).addOnCompleteListener(new ConversationCallback(chatFragmentTask2, 3));
                    // The input field is cleared at once, without waiting for the write to finish.
                    chatFragmentTask2.messageInput.setText("");
                    return;
                }
                return;
            }
            case 23: {
                PlaceLimit maxPlacesPayload = (PlaceLimit) obj;
                if (!GuideDataUtils.isOwnerFinished((LifecycleOwner) owner)) {
                    FragmentActivity activity3 = GuideDataUtils.getActivityOf((LifecycleOwner) owner);
                    // 1000 is the fallback place count: a null payload or a maxPlaces of 0 or less
                    // gives 1000, while 250 gives 250.
                    int lifetimeMaxPlaces = 1000;
                    if (maxPlacesPayload != null) {
                        int maxPlacesInfo = maxPlacesPayload.maxPlaces;
                        if (maxPlacesInfo <= 0) {
                            maxPlacesInfo = 1000;
                        }
                        if (maxPlacesInfo > 0) {
                            lifetimeMaxPlaces = maxPlacesInfo;
                        }
                    }
                    // The place count is formatted into the string resource to form the dialog
                    // text.
                    String lifetimeText = activity3.getString(R.string.and_get_tow_points____decimalValue__additional_places_with_free_updates__Trip_Genius_to_generate_personalized_itineraries__OFFLINE_maps_and_navigation__Full_augmented_reality__Add_your_own_places__Sync_itineraries_between_devices, new Object[]{Integer.valueOf(lifetimeMaxPlaces)});
                    FragmentActivity activity4 = activity3;
                    FragmentManager fm2 = activity4.getSupportFragmentManager();
                    // Any dialog tagged "loading" is dismissed before a new one is shown under the
                    // same tag, so only one remains.
                    DialogFragmentBase.dismissByTag(fm2, "loading");
                    PreviewPopupDialog messageDialog = new PreviewPopupDialog();
                    messageDialog.setStyle(1, 0);
                    Bundle arguments2 = new Bundle();
                    arguments2.putInt("facebook-session", 59200);
                    arguments2.putString("KY_TEXT", lifetimeText);
                    arguments2.putString("title_up", null);
                    messageDialog.setArguments(arguments2);
                    messageDialog.show(fm2, "loading");
                    return;
                }
                return;
            }
            case 24: {
                Spanned reservationText = (Spanned) obj;
                // The view holder may have been rebound to another place while the text was built.
                // The result is applied only when the row state still matches; otherwise the
                // details stay hidden, as onPrepareInternal left them.
                if (reservationText != null && ((Visit) in).position == ((ActivityRowHolder) owner).rowState) {
                    TextView layoutProgressBar = ((ActivityRowHolder) owner).commentView;
                    layoutProgressBar.setVisibility(View.VISIBLE);
                    layoutProgressBar.setText(reservationText);
                    // LinkMovementMethod makes links in the Spanned HTML respond to taps inside
                    // the TextView.
                    layoutProgressBar.setMovementMethod(LinkMovementMethod.getInstance());
                    return;
                }
                return;
            }
            // Hands the service result, null for modes other than 0, to the view model's publish.
            case 28: {
                ((AutoRefreshViewModel) owner).publish(obj);
                return;
            }
        }
    }
}
