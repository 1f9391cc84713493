/*
 * Runs one of several small load-then-display jobs for different screens, chosen by an integer
 * task type that every method switches on. loadInBackground reads the database, preferences, a
 * JSON blob or a remote endpoint and returns a result object. onRelease takes that object, casts
 * it to the type the matching load branch returns, and binds it to the target's views, usually
 * after checking that the target fragment or activity is still usable. onPrepareInternal shows a
 * progress indicator for two of the types. The target and task type are fixed at construction and
 * shared by all three methods, so each branch's cast must match the object that was passed in.
 */
package app.journal.ui2;

import app.remote.ApiEndpoints;
import app.http.HttpClient;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.AccommodationModel;
import app.airport.ActivityDialog;
import app.airport.ClickActionHandler;
import app.airport.CruiseDialogFragment;
import app.airport.TransportFragment;
import app.pager.CardItem;
import app.ui.util.ClickDispatcher;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.database.PoiQueryColumns;
import app.cursor.CursorReader;
import app.dialogs.DialogFragmentBase;
import app.dialogs.TextInputDialogFragment;
import app.journal6.EntryClickListener;
import app.expense.Expense;
import app.expense.ExpenseDao;
import app.expense.ExpenseEditFragment;
import app.expense.IdentifiedItem;
import app.sheet.DismissableSheet;
import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.itinerary.dialog.GuideUpdateSyncFragment;
import app.itinerary.dialog.SaveItineraryDialog;
import app.util2.AppHelper;
import app.imagemenu.ImageLoader;
import app.remote.ImageUrls;
import app.journal.ui.JournalPublishFragment;
import app.video.JournalVideoFragment;
import app.launcher.ActivityLauncher;
import app.map.state.MapButtonState;
import app.map3.ActionClickListener;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import com.google.common.collect.ImmutableList;
import app.api.ApiResponse;
import app.picture.FullScreenPictureFragment;
import app.poi2.ArticleDescription;
import app.poi2.Currency2;
import app.poi2.GuideDao;
import app.poi2.GuideItem2;
import app.poi2.Poi;
import app.poi2.Trip;
import app.account.UserPreferences;
import app.util6.AppHelpers;
import app.support2.AppUtils2;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.deeplink.ManageFlightInfo;
import app.util.AppUtils;
import app.util.UserSession;
import app.photoviewer.WaitingTask;
import app.webdialog.WebViewDialog;

import com.ceag.app.R;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.velbevik.dao.model.container.travel.TravelItemType;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.SquareTextView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.map.explorer.ExplorerMapFragment;
import com.velbevik.view.map.explorer.FocusAccommodationFragment;
import com.velbevik.view.more.list.MorePanelFragment;
import com.velbevik.view.travel.destination.TripEntryActivity;
import com.velbevik.view.travel.segment.TripCreateFragment;
import com.velbevik.view.travel.trip.activity.TripActivity;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import ratereview.RateReviewFragment;

/**
 * Overrides three hooks of BasePlayer. Task types 1 and 4 to 14 have their own branches; any other
 * value, including 2, 3 and 15, falls to the default branches that fetch and play a journal video.
 */
public final class ActionTask extends BasePlayer {
    /**
     * Selects the branch in loadInBackground, onRelease and onPrepareInternal. The same value
     * drives all three, so the result type returned by one branch is the type its onRelease branch
     * casts to.
     */
    public final int taskType;
    /**
     * Each branch casts this to a specific fragment, activity or BasePlayer class. A target of
     * another class for a given task type throws ClassCastException at that cast.
     */
    public final Object target;

    public ActionTask(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    /**
     * Returns a different type per task: item data for type 1 (read as a JSONObject by onRelease),
     * a name string, a share Intent, an Expense, an Object[] pair, a MapButtonState, a list, a
     * ManageFlightInfo or an ApiResponse. Exceptions, such as a JSON parse failure in type 14,
     * propagate to the caller.
     */
    @Override
    public final Object loadInBackground() throws Exception {
        switch (this.taskType) {
            case 1: {
                TransportFragment transportFragment = (TransportFragment) this.target;
                // Activity dialogs keep their id inside a nested "activities" object, while the
                // other dialogs keep it at the top level. optInt gives 0 when the key is absent.
                if (transportFragment instanceof ActivityDialog) {
                    return com.bumptech.glide.TripHelper.getItemData(transportFragment.getMessageJson().optJSONObject("activities").optInt("id"), TravelItemType.ACTIVITY, transportFragment.getAppState());
                }
                // ActivityDialog was handled above. Of the rest, only CruiseDialogFragment is
                // fetched as CRUISE; every other TransportFragment is fetched as TRANSPORT.
                return com.bumptech.glide.TripHelper.getItemData(transportFragment.getMessageJson().optInt("id"), transportFragment instanceof CruiseDialogFragment ? TravelItemType.CRUISE : TravelItemType.TRANSPORT, transportFragment.getAppState());
            }
            case 4: {
                // The current user's name fills the reviewer name field in onRelease, where a null
                // name becomes an empty string.
                Context context = ((RateReviewFragment) this.target).getContext();
                return UserSession.getInstance(context).getCurrentUser(context).name;
            }
            case 5: {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/html");
                Context baseActivity = (BaseActivity) this.target;
                DatabaseHelper2 db = DatabaseHelper2.getInstance(baseActivity.getApplicationContext());
                String string2 = "https://" + AppUtils.getItineraryUrl(db);
                String string3 = AppUtils.buildDownloadText(db);
                // replaceAll replaces every occurrence, so TRIP_JOURNAL_LINK_TAG is filled in
                // three places. Its arguments are a regular expression and a replacement pattern,
                // so a '$' or '\' in the substituted text is read as a group reference or an
                // escape rather than as a literal.
                String string4 = "<p>&nbsp;</p> <div class=\"table bloc\" style=\"background: white; display: table; border-collapse: separate; background-color:white; padding: 10px; margin: 4px; border: solid 1px #CCC; -webkit-border-radius: 6px 6px 6px 6px; -moz-border-radius: 6px 6px 6px 6px; -ms-border-radius: 6px 6px 6px 6px; -o-border-radius: 6px 6px 6px 6px; border-radius: 6px 6px 6px 6px; -webkit-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); -moz-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); -ms-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); -o-box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); box-shadow: 1px 1px 5px rgba(0, 0, 0, 0.2); font-family: Helvetica,Sans-serif;color:#333132; \" bgcolor=\"#FFFFFF\"> <div class=\"tr\"><div class=\"td\" style=\"float:left;\" ><a href=\"TRIP_JOURNAL_LINK_TAG\" style=\"color:#0877BF; font-weight:bold;font-size:15px; text-decoration:none;\">TRIP_NAME_TAG</a></div> </div> <div class=\"tr\" style=\"clear:both;\"><div class=\"tr\"> <div class=\"td\" style=\"color:#0877BF; font-weight:bold;font-size:12px;\"><a href=\"TRIP_JOURNAL_LINK_TAG\" style=\"color:#0877BF; font-weight:bold;font-size:12px;\">TRIP_JOURNAL_LINK_TAG</a></div> </div> </div></div> <p style=\"color:#CCC;font-size:11px; font-family:Arial, Helvetica, sans-serif; clear:both;\">SEND_VIA_TAG  </p>".replaceAll("TRIP_JOURNAL_LINK_TAG", string2).replaceAll("TRIP_NAME_TAG", baseActivity.getString(R.string.My_itinerary)).replaceAll("SEND_VIA_TAG", string3);
                // The HTML is converted to styled text before it is put in EXTRA_TEXT;
                // EXTRA_SUBJECT carries the localized title.
                intent.putExtra("android.intent.extra.TEXT", AppUtils.toSpannedText(string4, false, null, null));
                intent.putExtra("android.intent.extra.SUBJECT", baseActivity.getString(R.string.Check_out_my_itinerary__));
                return intent;
            }
            case 6: {
                ExpenseEditFragment expenseEditFragment = (ExpenseEditFragment) this.target;
                DatabaseHelper2 database = expenseEditFragment.getDatabase();
                // Looks up the expense by the local id stored under KY_DATA in the fragment
                // arguments, falling back to the empty string. A null result means a new expense
                // is built below.
                Expense expense = ExpenseDao.findExpenseByLocalId(GuideDataUtils.getStringOrDefault("KY_DATA", "", expenseEditFragment.getArguments()), database);
                Context context3 = expenseEditFragment.getContext();
                BasePlayer userPreferences = UserPreferences.getInstance(context3);
                // The new expense is stamped with the current time, a fresh local id, the main
                // trip id and the signed-in user id, plus an optional preselected category and
                // payment mode.
                if (expense == null) {
                    // These are the stored ids for the default category (currencyKey3) and payment
                    // mode (currencyKey2). Only values above 0 are applied below.
                    int intPref2 = userPreferences.getIntPref(0, "currencyKey3");
                    int intPref1 = userPreferences.getIntPref(0, "currencyKey2");
                    Expense expense3 = new Expense();
                    expense3.date = OffsetDateTime.now();
                    expense3.localId = AppUtils.generateUuid();
                    // Preselect the default category and payment mode, if any
                    try (Cursor cursor = ExpenseDao.queryExpenseNames(intPref2, intPref1, database)) {
                        // Only the first row is read, and both labels come from that same row. If
                        // the query throws, the exception is dropped and the expense keeps no
                        // category or payment mode.
                        if (cursor != null && cursor.moveToNext()) {
                            if (intPref2 > 0) {
                                IdentifiedItem category;
                                expense3.category = category = new IdentifiedItem(intPref2);
                                category.code = CursorReader.getString("ZEXPENSECATEGORIES_TRANSLATION", cursor);
                            }
                            if (intPref1 > 0) {
                                IdentifiedItem paymentMode;
                                expense3.paymentMode = paymentMode = new IdentifiedItem(intPref1);
                                paymentMode.code = CursorReader.getString("ZPAYMENTMODES_TRANSLATION", cursor);
                                // description holds the payment mode symbol column, while code
                                // holds its translated name.
                                expense3.paymentMode.description = CursorReader.getString("ZPAYMENTMODES_zsymbol", cursor);
                            }
                        }
                    } catch (Throwable throwable) {
                    }
                    expense3.voyageId = com.bumptech.glide.TripHelper.getMainTripId(database);
                    expense3.ownerId = UserSession.getUserId(context3);
                    expense = expense3;
                }
                // Applies to both loaded and new expenses. A missing currency is filled first from
                // the preferred currency id under currencyKey1, then from loadDefault.
                if (expense.currency == null) {
                    int intPref3 = userPreferences.getIntPref(0, "currencyKey1");
                    if (intPref3 > 0) {
                        Currency2 currency2 = new Currency2();
                        // Matches the stored id against ZIDMTRIP. No matching row, or a query
                        // error, falls back to loadUsd.
                        try (Cursor cursor = database.query("ZCURRENCY", PoiQueryColumns.sortColumns, "ZIDMTRIP=?", new String[]{String.valueOf(intPref3)}, null)) {
                            if (cursor != null && cursor.moveToFirst()) {
                                Currency2.fillFromCursor(currency2, cursor);
                            } else {
                                currency2 = Currency2.loadUsd(database);
                            }
                        } catch (Throwable throwable) {
                            currency2 = Currency2.loadUsd(database);
                        }
                        expense.currency = currency2;
                    }
                    // Reached when the preferred id is 0 or less, or when the lookup left the
                    // currency null. For example, currencyKey1 stored as 0 skips the query, and
                    // loadDefault supplies the currency.
                    if (expense.currency == null) {
                        expense.currency = Currency2.loadDefault(database);
                    }
                }
                // An expense loaded without a date gets the current time, so the returned expense
                // always has a date.
                if (expense.date != null) return expense;
                expense.date = OffsetDateTime.now();
                return expense;
            }
            case 7: {
                GuideUpdateSyncFragment guideUpdateSyncFragment = (GuideUpdateSyncFragment) this.target;
                DatabaseAccessor dbApp = guideUpdateSyncFragment.getAppState();
                // Stays 0 when the query yields no row or fails, so the badge then shows 0.
                int count = 0;
                // Counts all pending suggestions: ratings, reviews, pictures, new POIs and corrections
                try (Cursor cursor = dbApp.rawQuery2("SELECT SUM(Total) FROM (" + "SELECT COUNT(*) AS Total FROM ZUSERRATING LEFT JOIN ZPOI ON ZUSERRATING.ZPOI=ZPOI.Z_PK " + "WHERE " + " ZUSERRATING.zalreadysuggested=0 " + " AND ZPOI.zidmtrip>0 " + " UNION ALL " + "SELECT COUNT(*) FROM ZREVIEW LEFT JOIN ZPOI ON ZPOI.zidmtrip=zreview.ZPOI " + "WHERE " + " (( zreview.zidmtrip=-1 AND zreview.zalreadysuggested=0 AND ZPOI.zidmtrip>0)) " + " UNION ALL " + "SELECT COUNT(*) " + " FROM ZPICTURE " + " LEFT JOIN ZGUIDE ON ZGUIDE.zisselected=1 " + DatabaseAccessor.joinCityForGuide() + " LEFT JOIN ZPOI ON zpicture.ZPOI=ZPOI.zidmtrip " + " WHERE " + " CITY.zidmtrip=ZPOI.zcity " + " AND (zpicture.ZPOI>0 " + " AND ZPOI.zidmtrip>0 " + " AND zpicture.zidmtrip=0 " + " AND zpicture.zalreadysuggested=0 " + " AND zpicture.zissuggest=1 ) " + " UNION ALL " + "SELECT COUNT(*) " + "FROM ZGUIDE" + DatabaseAccessor.joinCityForGuide() + " LEFT JOIN ZPOI on CITY.zidmtrip=ZPOI.zcity " + "WHERE " + " ZGUIDE.zisselected " + " AND ZPOI.Z_PK>0 " + "   AND (ZPOI.zidmtrip=0 AND ZPOI.zalreadysuggested=0 " + " AND (ZPOI.zisprivate is null OR ZPOI.zisprivate=0))" + " UNION ALL " + "SELECT COUNT(*) " + "FROM ZSUGGESTPOICORRECTION )", null)) {
                    // SUM over the five UNION ALL rows yields a single row, so only column 0 of
                    // the first row is read. For example, 2 ratings, 1 review and nothing else
                    // give 3.
                    if (cursor != null && cursor.moveToFirst()) {
                        count = cursor.getInt(0);
                    }
                } catch (Throwable throwable) {
                }
                // Returns [pending count, last update text]. onRelease parses element 0 back to an
                // int through toString.
                Object[] objectArray = new Object[2];
                objectArray[0] = count;
                objectArray[1] = AppUtils.getLastUpdateText(guideUpdateSyncFragment.getAppState());
                return objectArray;
            }
            case 8:
                // In onRelease, the current trip's name decides whether to ask for a name or to
                // queue the save.
                return Trip.fetchCurrent(true, ((SaveItineraryDialog) this.target).getAppState()).name;
            case 9:
                // This text is handed to the About web dialog in onRelease; blank text means no
                // dialog is shown.
                return ArticleDescription.loadFirstAvailableText(((MorePanelFragment) this.target).getPreferences());
            case 10:
                // The target's current state is posted unchanged to the target's backend LiveData
                // in onRelease.
                return ((BasePlayer) this.target).getCurrentState();
            case 11: {
                MapButtonState mapButtonState = new MapButtonState();
                DatabaseHelper2 db2 = DatabaseHelper2.getInstance(((ExplorerMapFragment) this.target).getContext());
                // Display options are hidden when the guide has no screen items or the selected
                // guide is a ghost guide. Because of the short-circuit, isGhostGuide is only
                // consulted when screen items exist. For example, no screen items gives
                // hideOptions true, and hasMetroMap becomes false without checking the map file.
                boolean hideOptions = !GuideItem2.hasGuideScreenItems(db2) || GuideDao.isGhostGuide(GuideDao.getSelectedSku(db2));
                mapButtonState.hideDisplayOptions = hideOptions;
                mapButtonState.hasMetroMap = !hideOptions && GuideDataUtils.hasMapFile(db2);
                // Accommodations inside the current map bounds decide whether the focus button
                // appears.
                mapButtonState.accommodations = Poi.loadSubjects(true, false, AppHelper.getCurrentBounds(db2), db2);
                return mapButtonState;
            }
            case 12: {
                FocusAccommodationFragment focusAccommodationFragment = (FocusAccommodationFragment) this.target;
                // Uses the same flags as the map branch, but takes both the bounds and the data
                // from the fragment's own preferences object.
                return Poi.loadSubjects(true, false, AppHelper.getCurrentBounds(focusAccommodationFragment.getPreferences()), focusAccommodationFragment.getPreferences());
            }
            case 13: {
                DatabaseAccessor db = DatabaseHelper2.getInstance(((TripCreateFragment) this.target).getContext());
                // Reads the trip role marked as main, joined to its voyage by ZVOYAGEID; only the
                // first row is used.
                try (Cursor cursor = db.rawQuery2(" SELECT " + " ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_T_ROLE_ZSTARTDATE ," + " ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_T_ROLE_ZENDDATE ," + " ZVOYAGE.ZNAME as ZVOYAGE_ZNAME ," + " ZVOYAGE.ZIDMTRIP as ZVOYAGE_ZIDMTRIP " + "FROM  ZTI_TRIPROLE_RELATION " + " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " + " WHERE " + "  ZTI_TRIPROLE_RELATION.zismain=1 ", null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        ManageFlightInfo manageFlightInfo5 = new ManageFlightInfo();
                        long l2 = CursorReader.getLong("ZTI_T_ROLE_ZSTARTDATE", cursor);
                        long l3 = CursorReader.getLong("ZTI_T_ROLE_ZENDDATE", cursor);
                        // Dates are set only when both epoch values exceed 1. A start of 0 leaves
                        // dates null, so onRelease keeps the current date range while still
                        // filling in the name and id.
                        if (l2 > 1L && l3 > 1L) {
                            manageFlightInfo5.dates = new LocalDateTime[]{datetime.DateTimeUtils.epochToLocalDateTime(l2), datetime.DateTimeUtils.epochToLocalDateTime(l3)};
                        }
                        manageFlightInfo5.voyageName = CursorReader.getString("ZVOYAGE_ZNAME", cursor);
                        manageFlightInfo5.voyageId = CursorReader.getInt("ZVOYAGE_ZIDMTRIP", cursor);
                        return manageFlightInfo5;
                    }
                } catch (Throwable throwable) {
                }
                // With no main trip row, or after a query error, null is returned and onRelease
                // leaves the form unchanged.
                return null;
            }
            case 14: {
                ArrayList<CardItem> arrayList2 = new ArrayList<CardItem>();
                // blobData must be valid JSON or this method throws. optString gives an empty
                // string for a missing key, and that empty string is kept as the card value.
                JSONObject jSONObject = new JSONObject(((FullScreenPictureFragment) this.target).blobData);
                String string5 = jSONObject.optString("front_image");
                // A value starting with "https" is replaced by the key name itself; otherwise the
                // raw value is kept. The front card has id 1 and is added before the back card,
                // which has id 2.
                arrayList2.add(new CardItem(1, string5.startsWith("https") ? "front_image" : string5));
                String string6 = jSONObject.optString("back_image");
                arrayList2.add(new CardItem(2, string6.startsWith("https") ? "back_image" : string6));
                return arrayList2;
            }
            default: {
                // Every task type without its own branch lands here and asks the API for a
                // presigned URL for the entry's video.
                JournalVideoFragment journalVideoFragment = (JournalVideoFragment) this.target;
                int journalId = journalVideoFragment.journalId;
                int entryId = journalVideoFragment.entryId;
                Context context5 = journalVideoFragment.getContext();
                Locale locale = ImageUrls.usLocale;
                int userId = UserSession.getUserId(context5);
                // Formats an https URL from the user, journal and entry ids using a fixed locale,
                // so the numbers are formatted the same on every device. It then sends a GET with
                // JSON auth headers and an empty body.
                return HttpClient.postJsonWithContext("GET", ApiEndpoints.url(String.format(locale, "%s://%s/v1/travelers/%d/journals/%d/journal_entries/%d/video_presigned_url", new Object[]{"https", "api1.app.example", userId, journalId, entryId})), pk.AppUtils.createJsonAuthHeaders(context5), "", true, context5);
            }
        }
    }

    /**
     * Each branch returns early when the target is gone or the result is null or empty, so views
     * of a detached screen are not touched; types 9 and 10 differ as noted below.
     */
    @Override
    public final void onRelease(Object object) {
        switch (this.taskType) {
            case 1: {
                JSONObject jSONObject = (JSONObject) object;
                TransportFragment transportFragment = (TransportFragment) this.target;
                // Nothing is bound when the fragment is gone or the item data is empty.
                if (GuideDataUtils.isFragmentGone(transportFragment) || AppUtils.isNullOrEmpty(jSONObject)) break;
                transportFragment.bindContent(transportFragment.getView(), jSONObject);
                break;
            }
            case 4: {
                String string2 = (String) object;
                RateReviewFragment rateReviewFragment = (RateReviewFragment) this.target;
                if (GuideDataUtils.isFragmentGone(rateReviewFragment)) break;
                TextView textView = rateReviewFragment.nameField;
                // nameField may be null. A null name is written as an empty string.
                if (textView == null) break;
                textView.setText(AppUtils.nullToDefault(string2, ""));
                break;
            }
            case 5: {
                Intent intent = (Intent) object;
                BaseActivity baseActivity = (BaseActivity) this.target;
                // The progress indicator shown in onPrepareInternal for this type is hidden only
                // while the activity is still valid, and then the intent is shared.
                if (GuideDataUtils.isActivityInvalid(baseActivity)) break;
                ActivityLauncher.hideProgress(baseActivity);
                AppHelpers.shareIntent(intent, baseActivity);
                break;
            }
            case 6: {
                Expense expense = (Expense) object;
                ExpenseEditFragment expenseEditFragment = (ExpenseEditFragment) this.target;
                if (GuideDataUtils.isFragmentGone(expenseEditFragment) || expense == null) break;
                // The loaded or newly built expense replaces the fragment's copy before the fields
                // are filled from it.
                expenseEditFragment.expense = expense;
                double amount = expense.amount;
                // A positive amount is written through Double.toString, so 12 appears as 12.0.
                // Zero or a negative amount is not written, and the amount field gets focus
                // instead.
                if (amount > 0.0) {
                    expenseEditFragment.amountInput.setText(Double.valueOf(amount).toString());
                } else {
                    AppUtils.focusEditText(expenseEditFragment.amountInput.getEditText());
                }
                expenseEditFragment.noteInput.setText(expenseEditFragment.expense.note);
                expenseEditFragment.vendorInput.setText(expenseEditFragment.expense.vendor);
                expenseEditFragment.noteInput.setText(expenseEditFragment.expense.note);
                if (expense.date != null) {
                    expenseEditFragment.setDate(expense.date);
                }
                // Payment mode (option 1) and category (option 2) stay null for a new expense when
                // no preference was applied, and are passed as they are.
                expenseEditFragment.setCurrency(expense.currency);
                expenseEditFragment.setOption(1, expense.paymentMode);
                expenseEditFragment.setOption(2, expense.category);
                WaitingTask waitingTask = new WaitingTask(expenseEditFragment, 2);
                // The waiting task is attached to the container of a DismissableSheet parent; with
                // any other parent it is not attached anywhere.
                if (expenseEditFragment.getParentFragment() instanceof DismissableSheet) {
                    ((DismissableSheet) expenseEditFragment.getParentFragment()).container.setWaitingTask(waitingTask);
                } else {
                    expenseEditFragment.getActivity();
                }
                // The receipt container starts hidden and is shown again only when a receipt name
                // is present and receiptHolder exists.
                View view = expenseEditFragment.receiptContainer;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                if (expenseEditFragment.receiptHolder == null) break;
                // With no receipt, the preview is hidden and the add-receipt button is shown.
                if (AppUtils.isBlank(expense.receiptName)) {
                    expenseEditFragment.receiptHolder.setVisibility(View.GONE);
                    expenseEditFragment.addReceiptButton.setVisibility(View.VISIBLE);
                    break;
                }
                View view2 = expenseEditFragment.receiptContainer;
                if (view2 != null) {
                    view2.setVisibility(View.VISIBLE);
                }
                Context context = ((ImageViewWithCallBack) expenseEditFragment.receiptHolder.image).getContext();
                String string3 = expense.receiptName;
                String string4 = expense.receiptUrl;
                // The local receipt folder depends on the expense owner and trip. loadFile
                // receives it together with the file name and remote URL.
                String string5 = AppPaths.getInstance(context).getReceiptPicPath(expense.ownerId, expense.voyageId);
                ImageViewWithCallBack imageViewWithCallBack2 = (ImageViewWithCallBack) expenseEditFragment.receiptHolder.image;
                ImageLoader.loadFile(string3, string4, string5, com.bumptech.glide.Priority.NORMAL, imageViewWithCallBack2);
                break;
            }
            case 7: {
                Object[] objectArray = (Object[]) object;
                GuideUpdateSyncFragment guideUpdateSyncFragment = (GuideUpdateSyncFragment) this.target;
                if (GuideDataUtils.isFragmentGone(guideUpdateSyncFragment) || objectArray == null) break;
                // The count is parsed from its string form. Above 0, the badge turns red and the
                // share and detail buttons are enabled; at 0, the badge turns green and both are
                // disabled.
                Object[] objectArray2 = new Object[]{Integer.parseInt(objectArray[0].toString())};
                ((SquareTextView) guideUpdateSyncFragment.binding.itemToBeShareTV).setText(AppUtils.formatLocalized(guideUpdateSyncFragment.getContext(), "%d", objectArray2));
                if (Integer.parseInt(objectArray[0].toString()) > 0) {
                    ((SquareTextView) guideUpdateSyncFragment.binding.itemToBeShareTV).setBackgroundResource(R.drawable._bkg_button_circle_red);
                    ((TextViewStyleBase) guideUpdateSyncFragment.binding.shareBtn).setEnabled(true);
                    ((TextViewStyleBase) guideUpdateSyncFragment.binding.detailBtn).setEnabled(true);
                } else {
                    ((SquareTextView) guideUpdateSyncFragment.binding.itemToBeShareTV).setBackgroundResource(R.drawable._bkg_button_circle_green);
                    ((TextViewStyleBase) guideUpdateSyncFragment.binding.shareBtn).setEnabled(false);
                    ((TextViewStyleBase) guideUpdateSyncFragment.binding.detailBtn).setEnabled(false);
                }
                // In preview mode the last update line is hidden. Otherwise it shows the text from
                // loadInBackground, or an empty string when that was null.
                if (!BaseInAppActivity.isPreview(guideUpdateSyncFragment.getContext())) {
                    ((TextViewStyleBase) guideUpdateSyncFragment.binding.lastUpdateTV).setText(objectArray[1] != null ? objectArray[1].toString() : "");
                    ((TextViewStyleBase) guideUpdateSyncFragment.binding.lastUpdateTV).setVisibility(View.VISIBLE);
                    break;
                }
                ((TextViewStyleBase) guideUpdateSyncFragment.binding.lastUpdateTV).setVisibility(View.GONE);
                break;
            }
            case 8: {
                String string9 = (String) object;
                SaveItineraryDialog saveItineraryDialog = (SaveItineraryDialog) this.target;
                if (GuideDataUtils.isFragmentGone(saveItineraryDialog)) break;
                // A blank trip name opens a text input dialog asking for a name instead of saving;
                // any other name queues the save work.
                if (AppUtils.isBlank(string9)) {
                    String string10 = saveItineraryDialog.getString(R.string.Name_your_itinerary_before_saving);
                    TextInputDialogFragment.showDialog(-1, saveItineraryDialog.getChildFragmentManager(), string10, "", "");
                    break;
                }
                SaveItineraryDialog.enqueueSaveWork(saveItineraryDialog);
                break;
            }
            case 9: {
                String string11 = (String) object;
                // Blank text is checked before the target is touched, so no dialog opens and the
                // fragment is not read.
                if (AppUtils.isBlank(string11)) break;
                Fragment morePanelFragment = (MorePanelFragment) this.target;
                if (GuideDataUtils.isFragmentGone(morePanelFragment)) break;
                String string12 = morePanelFragment.getString(R.string.About);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("file://");
                stringBuilder.append(AppPaths.getInstance(morePanelFragment.getContext()).getDataDir());
                stringBuilder.append("/files");
                String string13 = stringBuilder.toString();
                // The boolean argument after the second -1 is true only when the host activity is
                // neither TripEntryActivity nor TripActivity.
                WebViewDialog.showDialog(-1, string13, false, string12, string11, -1, !(morePanelFragment.getActivity() instanceof TripEntryActivity) && !(morePanelFragment.getActivity() instanceof TripActivity), -1, false, false, false, null, null, false, morePanelFragment.getChildFragmentManager());
                break;
            }
            case 10: {
                ((androidx.lifecycle.MutableLiveData) ((BasePlayer) this.target).backend).postValue(object);
                break;
            }
            case 11: {
                MapButtonState mapButtonState = (MapButtonState) object;
                // A null state, or a gone fragment, skips all three buttons.
                if (mapButtonState == null) break;
                ExplorerMapFragment explorerMapFragment = (ExplorerMapFragment) this.target;
                if (GuideDataUtils.isFragmentGone(explorerMapFragment)) break;
                TextView textView = explorerMapFragment.getView().findViewById(R.id.focusOnAccommodationBtn);
                if (textView != null) {
                    // With accommodations, the button is shown, nextAccommodation sets it up, and
                    // the two numbers it returns become pageIndex and pageCount. An empty list
                    // hides the button.
                    if (!AppUtils.isEmptyList(mapButtonState.accommodations)) {
                        explorerMapFragment.pageIndex = 0;
                        textView.setVisibility(View.VISIBLE);
                        int[] nArray = FocusAccommodationFragment.nextAccommodation(mapButtonState.accommodations, textView);
                        explorerMapFragment.pageIndex = nArray[0];
                        explorerMapFragment.pageCount = nArray[1];
                        textView.setOnClickListener(new ActionClickListener(this, mapButtonState, textView, 7));
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                }
                // Each button is looked up separately and may be missing from the layout; a
                // missing one is skipped without affecting the others.
                View metroMapButton = explorerMapFragment.getView().findViewById(R.id.metroMapBtn);
                if (metroMapButton != null) {
                    if (mapButtonState.hasMetroMap) {
                        metroMapButton.setVisibility(View.VISIBLE);
                        metroMapButton.setOnClickListener(new ClickActionHandler(this, 16));
                    } else {
                        metroMapButton.setVisibility(View.GONE);
                    }
                }
                View displayOptionButton = explorerMapFragment.getView().findViewById(R.id.displayOptionMapBtn);
                if (displayOptionButton == null) break;
                // hideDisplayOptions hides the display option button. Otherwise the button is
                // shown and wired to the fragment's click dispatcher.
                if (mapButtonState.hideDisplayOptions) {
                    displayOptionButton.setVisibility(View.GONE);
                    break;
                }
                displayOptionButton.setVisibility(View.VISIBLE);
                displayOptionButton.setVisibility(View.VISIBLE);
                displayOptionButton.setOnClickListener(new ClickDispatcher(explorerMapFragment, 21));
                break;
            }
            case 12: {
                ArrayList arrayList = (ArrayList) object;
                FocusAccommodationFragment focusAccommodationFragment = (FocusAccommodationFragment) this.target;
                // The view itself is checked as well as the fragment state before the
                // accommodation button is touched.
                if (GuideDataUtils.isFragmentGone(focusAccommodationFragment) || focusAccommodationFragment.getView() == null) break;
                // A null or empty list hides the button. Otherwise nextAccommodation fills it and
                // returns the two indices, and clicks go to a listener that holds the same list.
                if (arrayList != null && !arrayList.isEmpty()) {
                    focusAccommodationFragment.firstIndex = 0;
                    focusAccommodationFragment.accommodationButton.setVisibility(View.VISIBLE);
                    int[] nArray = FocusAccommodationFragment.nextAccommodation(arrayList, focusAccommodationFragment.accommodationButton);
                    focusAccommodationFragment.firstIndex = nArray[0];
                    focusAccommodationFragment.secondIndex = nArray[1];
                    focusAccommodationFragment.accommodationButton.setOnClickListener(new EntryClickListener(this, arrayList, 4));
                    break;
                }
                focusAccommodationFragment.accommodationButton.setVisibility(View.GONE);
                break;
            }
            case 13: {
                ManageFlightInfo manageFlightInfo = (ManageFlightInfo) object;
                TripCreateFragment tripCreateFragment = (TripCreateFragment) this.target;
                if (GuideDataUtils.isFragmentGone(tripCreateFragment) || manageFlightInfo == null) break;
                // The main trip's id and name prefill the form. The date range is set only when
                // loadInBackground found both dates.
                tripCreateFragment.tripIndex = manageFlightInfo.voyageId;
                tripCreateFragment.travelNameField.setText(manageFlightInfo.voyageName);
                LocalDateTime[] localDateTimeArray = manageFlightInfo.dates;
                if (localDateTimeArray == null) break;
                // Both LocalDateTime values are converted to OffsetDateTime before being set as
                // the range start and end.
                tripCreateFragment.dateRangeViewModel.setRange(null, null, app.util4.AppUtils.toOffsetDateTime2(localDateTimeArray[0], null), app.util4.AppUtils.toOffsetDateTime2(localDateTimeArray[1], null), true, Boolean.TRUE);
                break;
            }
            case 14: {
                List list = (List) object;
                FullScreenPictureFragment fullScreenPictureFragment = (FullScreenPictureFragment) this.target;
                if (GuideDataUtils.isFragmentGone(fullScreenPictureFragment)) break;
                // The first argument is 1 when frontSide is false and 0 when it is true, followed
                // by the two cards built in loadInBackground.
                fullScreenPictureFragment.pictureNavigator.setItems(!fullScreenPictureFragment.frontSide ? 1 : 0, list);
                break;
            }
            default: {
                ApiResponse apiResponse = (ApiResponse) object;
                JournalVideoFragment journalVideoFragment = (JournalVideoFragment) this.target;
                if (GuideDataUtils.isFragmentGone(journalVideoFragment)) break;
                // On success, the body is the presigned URL string. The spinner is hidden, and the
                // player is set to start once prepared with that single item. Any exception during
                // this setup is dropped.
                if (ApiResponse.isSuccess(apiResponse)) {
                    try {
                        journalVideoFragment.progressBar.setVisibility(View.GONE);
                        journalVideoFragment.player.setPlayWhenReady(true);
                        ExoPlayer videoPlayer = journalVideoFragment.player;
                        MediaItem mediaItem = MediaItem.fromUri(Uri.parse((String) apiResponse.body));
                        videoPlayer.setMediaItems(ImmutableList.of(mediaItem));
                        journalVideoFragment.player.prepare();
                    } catch (Exception exception) {
                    }
                    break;
                }
                // Any unsuccessful response shows the localized import error with a fixed code
                // appended.
                String string14 = journalVideoFragment.getString(R.string.An_error_occurred_while_importing_the_video___Please_try_again__) + "(470)";
                pk.AppUtils.showCancelDialog(journalVideoFragment.getActivity(), string14);
            }
        }
    }

    @Override
    public void onPrepareInternal() {
        // Only types 5 and 15 do anything here. Type 5 shows the activity's progress indicator,
        // which its onRelease branch hides. Type 15 leaves the switch and shows the video progress
        // bar, which the default onRelease branch hides on success. Every other type returns at
        // default.
        switch (this.taskType) {
            default: {
                return;
            }
            case 5: {
                ActivityLauncher.showProgress(56300, (BaseActivity) this.target);
                return;
            }
            case 15:
        }
        ((JournalVideoFragment) this.target).progressBar.setVisibility(View.VISIBLE);
    }
}
