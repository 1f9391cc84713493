/*
 * Binds one owner (a fragment, activity, dialog, view model, presenter, list observer or another
 * AsyncActionTask) to an integer kind and runs the matching job in up to four phases. Phase one is
 * onPrepareInternal, for kinds 4, 11 and 18. Phase two is loadInBackground, which reads the
 * database, calls the travel API, parses arguments or saves journal stops. Phase three is
 * onExtras, which receives [code, value] pairs that kinds 25, 27 and 28 post mid-job. Phase four
 * is onRelease, which hands the returned object to the owner. Every phase switches on the same
 * kind and casts target to the same type. Kind 26 and the default branch reach their fragment
 * through the wrapping AsyncActionTask's own target, dayIndex and itemId.
 */
package app.journal;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.FieldTextWatcher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;

import com.ceag.app.R;
import com.google.android.gms.maps.model.LatLng;
import com.velbevik.view.PridaTroUtils;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.GuideAdsActivity;
import com.velbevik.view.account.login.ImportLoginFragment;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.calendar.ItineraryGeniusTowDateFragment;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.poi.BaseBrowsePoiActivity;
import com.velbevik.view.travel.destination.TripEntryActivity;
import com.velbevik.view.travel.segment.flight.SearchFlightFragment;
import com.velbevik.view.travel.segment.item.AddTripItemFragment;
import com.velbevik.view.travel.segment.transport.AddTransportFragment;
import com.velbevik.view.travel.trip.activity.TripActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import account2.LoginFragment;
import app.action.AsyncActionTask;
import adapter.PoiAdapter;
import app.cached.AdManager;
import app.cached.AdRequester;
import app.api.TravelApi;
import app.util.Analytics;
import app.util.Analytics2;
import app.util.AppUtils;
import app.util.UserSession;
import app.cursor.CursorReader;
import app.poi2.Ancillary;
import app.poi2.GuideDao;
import app.poi2.GuideItem2;
import app.poi2.Poi;
import app.poi2.TravelDocument;
import app.poi2.Trip;
import app.poi2.JournalQueries;
import app.poi2.VisitQueries;
import datetime.DateTimeUtils;
import app.dialogs.AddToItineraryDialog;
import app.dialogs.DialogFragmentBase;
import app.dialogs.ListObserver;
import app.dispatch.TaskDispatcher;
import app.flight.FlightDialogClickListener;
import app.flight.FlightPhotoHolder;
import app.flight.FlightSubmitTask;
import app.flight.SearchFlightResultDialog;
import app.util2.AppHelper;
import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.imagemenu.ImageLoader;
import app.ancillary.AncillaryModel;
import model.PeriodTypeItem;
import app.guidescreen.ItineraryModel;
import app.launcher.ActivityLauncher;
import links.ExternalLink;
import app.poi.PoiRow;
import app.location.LastKnownLocation;
import app.viewmodel4.MainViewModel;
import app.browse.MapBrowserViewModel;
import app.media.BasePlayer;
import app.model2.TripStop;
import app.search.GuideInfoPanelFragment;
import app.poi3.ArticleImage;
import app.poi3.ArticleText;
import app.poi3.CouponFragment;
import app.poi3.HotelAccommodationFragment;
import app.poi3.PoiBaseFragment;
import app.poi3.TourFragment;
import app.itinerary.poi.PoiFragment;
import app.account.UserPreferences;
import itinerary.Presenter;
import profile.UserProfileStatsFragment;
import app.task.ApiCallbackQueue;
import app.refresh.RefreshViewModel;
import app.remote.ImageUrls;
import app.api.ApiRequest;
import app.api.ApiResponse;
import app.observer.ObserverRegistry2;
import app.riskalert2.RiskAlertStore;
import app.cruise.viewmodel.RouteViewModel;
import app.support2.AppUtils2;
import app.support2.TripQueries;

import app.sync3.SyncUtils;
import app.tasks.DialogHolder;
import app.transport.TransportClassNames;
import app.location.worker.TravelHelper;
import app.trip2.TravelPeriod;
import app.sync2.TripUtils;

import visit.Visit;
import app.webdialog.ResetPasswordDialog;
import app.webdialog.TaskCompletionHandler;
import app.webdialog.WebViewDialog;

import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.database.MultiWrapper;
import app.database.PoiQueryColumns;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs one of several background jobs, chosen by kind. loadInBackground does the work off the UI
 * thread, onExtras receives the [code, value] pairs posted with addArgs, and onRelease
 * applies the result. The target is cast to the type that each kind expects, so pairing a kind
 * with a different owner type throws ClassCastException.
 */
public final class ActionTask extends BasePlayer {
    /**
     * The owner, fixed at construction. Every phase casts it to the one type its kind expects, and
     * most UI steps first ask whether the fragment or activity is gone, so a screen that closed
     * while the job ran gets no view updates.
     */
    public final Object target;
    /**
     * Selects the branch in all four phases. A value with no case in loadInBackground, such as 29,
     * falls into the default branch, which expects an AsyncActionTask wrapping an ArticleImage.
     */
    public final int kind;

    /**
     * Stores the pair as given. Nothing checks here that owner matches type, so a mismatch appears
     * only when a phase casts target.
     */
    public ActionTask(Object owner, int type) {
        kind = type;
        target = owner;
    }

    /**
     * Keeps the fragment as target and type as kind, the same two fields the other constructor
     * sets.
     */
    public ActionTask(PoiBaseFragment fragment, int flags, int type) {
        kind = type;
        target = fragment;
    }

    /**
     * Handles the reset-password link fetched by kind 11. A null reply returns after
     * hideProgress, so the progress shown in onPrepareInternal is hidden.
     */
    private void handlePasswordLinkResult(Object outcome) {
        ApiResponse reply = (ApiResponse) outcome;
        Fragment viewFrag = (LoginFragment) target;

        // Checked before anything else, so a detached login fragment gets no dialog and no
        // view-model call.
        if (GuideDataUtils.isFragmentGone(viewFrag)) {
            return;
        }
        ActivityLauncher.hideProgress(viewFrag);
        if (reply == null) {
            return;
        }

        // On success, reply.data is read as the link string. A blank link logs nothing and shows
        // no dialog.
        if (ApiResponse.isOk(reply)) {
            if (!AppUtils.isBlank((String) reply.data)) {
                Analytics2.logEvent(viewFrag.getContext(), "reset_password_link");
                ResetPasswordDialog.showForTravel((String) reply.data, -1, viewFrag.getChildFragmentManager());
            }
        } else {
            // A 401 reply shows the expired-link message dialog. Every other failure falls through
            // to a refresh scheduled on the activity-scoped MainViewModel.
            if (ApiResponse.hasCode(401, reply)) {
                pk.AppUtils.showDialogById(R.string.The_link_has_expired__if_you_did_not_set_your_password_yet_or_if_you_forgot_your_password__tap_on__Forgot_Your_Password____button_on_the_login_screen, viewFrag);
            } else {
                // The view model is looked up on the fragment's activity, so it is the instance
                // that activity shares with its other fragments.
                MainViewModel viewModel = (MainViewModel) GuideDataUtils.getViewModelForActivity(MainViewModel.class, viewFrag.getActivity());
                viewModel.scheduleRefresh(-1);
            }
        }
    }

    /**
     * Kind 13 result: shows the satisfaction-survey ancillary in a WebViewDialog titled with its
     * name. A null setting, meaning no current group, shows nothing. A template URL is shown
     * without a blank check, while a plain URL must be non-blank before any dialog opens.
     */
    private void showLinkDialog(Object ancillaryResult) {
        AncillaryModel setting = (AncillaryModel) ancillaryResult;
        FragmentActivity host = (TripEntryActivity) target;

        if (GuideDataUtils.isActivityInvalid(host) || setting == null) {
            return;
        }

        // Template URLs skip the blank check below and go straight to the dialog with the false
        // flag.
        if (setting.urlIsTemplate) {
            WebViewDialog.showWithTitle(host.getSupportFragmentManager(), setting.name, setting.url, false);
        } else {
            if (AppUtils.isBlank(setting.url)) {
                return;
            }
            if (!GuideDataUtils.isActivityInvalid(host)) {
                WebViewDialog.showWithTitle(host.getSupportFragmentManager(), setting.name, setting.url, false);
            }
        }
    }

    /**
     * Kind 15 result: turns the period choices for the POI into the dialog's state. An empty or
     * null list returns before pendingCount is touched, so it keeps whatever value it had.
     */
    private void populatePoiRadios(Object wrapped) {
        ArrayList<PeriodTypeItem> items = (ArrayList<PeriodTypeItem>) wrapped;
        AddToItineraryDialog dlg = (AddToItineraryDialog) target;

        if (GuideDataUtils.isFragmentGone(dlg) || AppUtils.isEmptyList(items)) return;

        // With exactly one choice, its id goes straight into pendingCount and no radio buttons are
        // added.
        if (items.size() == 1) {
            dlg.pendingCount = items.get(0).id;
        } else {
            // With several choices, pendingCount is set to -1 and one radio per item is added. For
            // example, three items give three radios, and only the first is checked.
            dlg.pendingCount = -1;
            LayoutInflater inflater = LayoutInflater.from(dlg.getContext());
            int idx = 0;
            for (PeriodTypeItem item : items) {
                // Inflated with a null parent, so the XML root's layout params are not applied;
                // addView then gives the radio the group's default params.
                RadioButton rb = (RadioButton) inflater.inflate(R.layout.visit_switch_poi_radiobutton, null);
                // The item id becomes the view id, so the id of the checked radio in periodGroup
                // equals the chosen item's id.
                rb.setId(item.id);
                rb.setText(item.name);
                // Only index 0 starts checked, which gives the group a default selection before
                // the user picks.
                rb.setChecked(idx == 0);
                dlg.periodGroup.addView(rb);
                idx++;
            }
        }
    }

    /**
     * Kind 16 result: hands the list from obs.owner.getItems() back to the same observer. There is
     * no liveness check because the owner is not a view.
     */
    private void onListLoaded(Object raw) {
        List items = (List) raw;
        ListObserver observer = (ListObserver) target;
        observer.publish(items);
    }

    /**
     * Kind 17 result: prefills the activity form from the "activities" object inside the KY_DATA
     * JSON. Both a filled and an empty or null object end by giving titleField a
     * FieldTextWatcher(frag, 3) through runWhenReady, so the watcher is attached either way.
     */
    private void fillActivityForm(Object resultObj) {
        JSONObject data = (JSONObject) resultObj;
        AddTripItemFragment frag = (AddTripItemFragment) target;

        if (GuideDataUtils.isFragmentGone(frag)) return;

        // A null result or an empty object, for example "{}" from blank arguments, skips
        // prefilling and only attaches the watcher.
        if (data != null && data.length() != 0) {
            JSONObject info = data.optJSONObject("activities");

            frag.titleField.setText(AppUtils.nullToDefault(info.optString("name"), ""));
            frag.placeField.setText(AppUtils.nullToDefault(info.optString("address"), ""));
            // The city goes under the keyed tag place_city, while the coordinates below use the
            // unkeyed tag, so both live on placeField at once.
            frag.placeField.setTag(R.string.place_city, AppUtils.nullToDefault(info.optString("city"), ""));

            // A LatLng tag is set only when both latitude and longitude keys exist. With one of
            // them missing, placeField keeps any earlier unkeyed tag.
            if (info.has("latitude") && info.has("longitude")) {
                frag.placeField.setTag(new LatLng(info.optDouble("latitude"), info.optDouble("longitude")));
            }

            frag.secondPlaceField.setText(AppUtils.nullToDefault(info.optString("venue"), ""));

            // The offset becomes a Double tag on secondPlaceField. A non-numeric value turns into
            // 0.0 through the optDouble default.
            if (info.has("utc_offset") && info.opt("utc_offset") != null) {
                frag.secondPlaceField.setTag((double) info.optDouble("utc_offset", 0.0));
            }

            frag.websiteField.setText(AppUtils.nullToDefault(info.optString("website"), ""));
            frag.commentsField.setText(AppUtils.nullToDefault(info.optString("comment"), ""));
            frag.emailField.setText(AppUtils.nullToDefault(info.optString("email"), ""));
            frag.phoneField.setText(AppUtils.nullToDefault(info.optString("phone"), ""));

            // The details section is revealed only on the prefilled path, and updateForm runs
            // after every field is set, so it sees the loaded values.
            frag.detailsLayout.setVisibility(View.VISIBLE);
            frag.updateForm();
            frag.titleField.runWhenReady(new FieldTextWatcher(frag, 3));
        } else {
            frag.titleField.runWhenReady(new FieldTextWatcher(frag, 3));
        }
    }

    /**
     * Kind 18 result: the import-login version of handlePasswordLinkResult. It stops the button
     * spinner that onPrepareInternal started, then shows the reset dialog for a non-blank link, or
     * the expired-link message on 401. Other failures and a null reply only stop the spinner.
     */
    private void handleImportLoginResult(Object obj) {
        ApiResponse resp = (ApiResponse) obj;
        ImportLoginFragment frag = (ImportLoginFragment) target;

        if (GuideDataUtils.isFragmentGone(frag)) return;

        // Runs before the reply is inspected, so the button stops loading for every outcome once
        // the fragment is still attached. This matters because onPrepareInternal turned
        // auto-ending off.
        frag.loginButton.stopLoading();

        if (resp != null) {
            if (ApiResponse.isOk(resp)) {
                if (!AppUtils.isBlank((String) resp.data)) {
                    Analytics2.logEvent(frag.getContext(), "reset_password_link");
                    ResetPasswordDialog.showForTravel((String) resp.data, -1, frag.getChildFragmentManager());
                }
            } else if (ApiResponse.hasCode(401, resp)) {
                // The 401 message is the same resource that the LoginFragment path shows.
                pk.AppUtils.showDialogById(R.string.The_link_has_expired__if_you_did_not_set_your_password_yet_or_if_you_forgot_your_password__tap_on__Forgot_Your_Password____button_on_the_login_screen, frag);
            }
        }
    }

    /**
     * Kind 20 result: passes the guide screen model built by GuideItem2.buildGuideScreen to the
     * presenter without a liveness check.
     */
    private void forwardResult(Object value) {
        ItineraryModel result = (ItineraryModel) value;
        ((Presenter) target).onResult(result);
    }

    /**
     * Kind 21 result: prefills the transport form from KY_DATA. Departure details land on
     * companyField tags and departureAddressField, and arrival details on arrivalField and its
     * tags. Coordinates become LatLng tags only when both lat and lng keys are present.
     */
    private void fillTransportForm(Object dataObj) {
        JSONObject data = (JSONObject) dataObj;
        AddTransportFragment frag = (AddTransportFragment) target;

        if (GuideDataUtils.isFragmentGone(frag)) return;

        // A null object, from missing arguments or a blank KY_DATA string, leaves every field as
        // it was and only arms the companyField watcher.
        if (data == null) {
            frag.companyField.runWhenReady(new FieldTextWatcher(frag, 5));
            return;
        }

        // Each text value falls back to "" when nullToDefault gets null, so a missing key clears
        // the field rather than leaving old text.
        frag.companyField.setValue(AppUtils.nullToDefault(data.optString("airline_company"), ""));
        frag.companyField.setTag(R.string.place_name, AppUtils.nullToDefault(data.optString("departure_airport"), ""));
        frag.companyField.setTag(R.string.place_city, AppUtils.nullToDefault(data.optString("departure_city"), ""));

        if (data.has("departure_lat") && data.has("departure_lng")) {
            frag.companyField.setTag(new LatLng(data.optDouble("departure_lat"), data.optDouble("departure_lng")));
        }

        // The transport number is copied only for Train or Bus, ignoring case. For other types
        // numberField keeps its previous value.
        String type = frag.transportType;
        if ("Train".equalsIgnoreCase(type) || "Bus".equalsIgnoreCase(type)) {
            frag.numberField.setValue(AppUtils.nullToDefault(data.optString("transport_number"), ""));
        }

        JSONObject userInfos = data.optJSONObject("user_infos");
        // Without user_infos, the reference, seat and class fields are set to "", so nothing is
        // left over from an earlier entry.
        if (userInfos != null) {
            frag.referenceField.setValue(AppUtils.nullToDefault(userInfos.optString("reservation_reference"), ""));
            frag.seatField.setValue(AppUtils.nullToDefault(userInfos.optString("seat_number"), ""));
            frag.classField.setValue(AppUtils.nullToDefault(userInfos.optString("transport_class"), ""));
        } else {
            frag.referenceField.setValue("");
            frag.seatField.setValue("");
            frag.classField.setValue("");
        }

        frag.arrivalField.setText(AppUtils.nullToDefault(data.optString("arrival_address"), ""));
        frag.departureAddressField.setText(AppUtils.nullToDefault(data.optString("departure_address"), ""));

        // The departure offset uses departureAddressField's unkeyed tag.
        if (data.has("departure_utc_offset") && data.opt("departure_utc_offset") != null) {
            frag.departureAddressField.setTag((double) data.optDouble("departure_utc_offset", 0.0));
        }
        // The arrival offset goes under the utc_offset key because arrivalField's unkeyed tag is
        // taken by its LatLng at the end of this method.
        if (data.has("arrival_utc_offset") && data.opt("arrival_utc_offset") != null) {
            frag.arrivalField.setTag(R.string.utc_offset, (double) data.optDouble("arrival_utc_offset", 0.0));
        }

        // Airport name and city use the same place_name and place_city keys that companyField uses
        // for departure, so the form can read both ends the same way.
        frag.arrivalField.setTag(R.string.place_name, AppUtils.nullToDefault(data.optString("arrival_airport"), ""));
        frag.arrivalField.setTag(R.string.place_city, AppUtils.nullToDefault(data.optString("arrival_city"), ""));

        if (data.has("arrival_lat") && data.has("arrival_lng")) {
            frag.arrivalField.setTag(new LatLng(data.optDouble("arrival_lat"), data.optDouble("arrival_lng")));
        }

        // The same-location box is updated only for Car or Private car. Other types leave
        // sameLocationCheck untouched.
        if ("Car".equalsIgnoreCase(type) || "Private car".equalsIgnoreCase(type)) {
            // The box is ticked only when both arrival keys exist and each equals its departure
            // counterpart, ignoring case. For example, arrival_address "Main St" and
            // departure_address "main st", with equal airports, gives true. A different airport
            // gives false.
            boolean isLoc = data.has("arrival_address") && data.has("arrival_airport") &&
                           data.optString("arrival_address").equalsIgnoreCase(data.optString("departure_address")) &&
                           data.optString("arrival_airport").equalsIgnoreCase(data.optString("departure_airport"));
            frag.sameLocationCheck.setChecked(isLoc);
        }

        frag.commentsField.setValue(AppUtils.nullToDefault(data.optString("comments"), ""));
        frag.vehicleField.setValue(AppUtils.nullToDefault(data.optString("transport_craft"), ""));

        // updateForm runs after every field and tag is filled, then the watcher is attached last,
        // as on the null path.
        frag.updateForm();
        frag.companyField.runWhenReady(new FieldTextWatcher(frag, 5));
    }

    /**
     * Kind 22 result: publishes the Boolean, which loadInBackground returns as FALSE for this
     * kind, to the RouteViewModel without a liveness check.
     */
    private void forwardBoolean(Object v) {
        Boolean flag = (Boolean) v;
        ((RouteViewModel) target).publish(flag);
    }

    /**
     * Kind 23 result: asks the POI fragment to refresh with notifyPoiUpdated for both TRUE and
     * FALSE, without a liveness check.
     */
    private void onRefreshRequested(Object val) {
        Boolean done = (Boolean) val;
        ((PoiBaseFragment) target).notifyPoiUpdated();
    }

    /**
     * Kind 24 result: builds a PoiAdapter from the accommodation visits, with a
     * TaskCompletionHandler(0, activity) as its refresh callback and the child fragment manager.
     * The list view is hidden when the list is null or empty.
     */
    private void showAdapterList(Object wrapped) {
        List items = (List) wrapped;
        HotelAccommodationFragment holder = (HotelAccommodationFragment) target;
        if (holder.isUnavailable()) return;

        // The loading view is shown and hidden again within this same call, around the adapter
        // swap.
        holder.loadingView.setVisibility(View.VISIBLE);
        FragmentActivity owner = holder.getActivity();
        // The handler gets the activity captured here. A fragment that is still available but
        // detached would pass a null activity.
        TaskCompletionHandler refreshCb = new TaskCompletionHandler(0, owner);
        FragmentManager fm = holder.getChildFragmentManager();
        PoiAdapter adapter = new PoiAdapter(items, refreshCb, fm);

        holder.checkingList.setAdapter(adapter);
        // Visibility follows the list contents, so an empty result shows neither the list nor the
        // loading view.
        holder.checkingList.setVisibility(AppUtils.isEmptyList(items) ? View.GONE : View.VISIBLE);
        holder.loadingView.setVisibility(View.GONE);
    }

    /**
     * Kind 26 result: target is an AsyncActionTask whose target is the TourFragment. Only a TRUE
     * result shows the added toast, calls onPositiveBtnClick(58800, "", null) and sends the
     * risk-alert action for the POI's row id. A null or FALSE result does nothing.
     */
    private void onAddedToItineraryPoi(Object v) {
        Boolean ok = (Boolean) v;
        AsyncActionTask assetToggle = (AsyncActionTask) target;
        if (((TourFragment) assetToggle.target).isUnavailable()) return;

        // A null result counts as failure here, so unboxing never throws.
        if (ok == null || !ok) return;

        TourFragment body = (TourFragment) assetToggle.target;
        TripQueries.showToastRes(R.string.Added_to_your_itinerary, body.getActivity(), 0);
        // The click call comes after the toast and before the risk-alert action. All three use the
        // same fragment activity.
        body.onPositiveBtnClick(58800, "", null);
        RiskAlertStore.sendRiskAlertAction(body.poi.rowId, body.getActivity());
    }

    /**
     * Kind 28 result: refreshes address visibility only when loading finished with TRUE. A FALSE
     * result means the POI was invalid or the fragment became unavailable during one of the
     * background checks.
     */
    private void onAddedToItineraryBasic(Object v) {
        Boolean addedOk = (Boolean) v;
        PoiBaseFragment h = (ArticleText) target;
        if (h.isUnavailable()) return;
        // A null result is treated like FALSE, so unboxing never throws.
        if (addedOk == null || !addedOk) return;
        h.updateAddressVisibility();
    }

    /**
     * Kind 29 result: the ArticleImage version of onAddedToItineraryPoi, reached through the
     * wrapping AsyncActionTask. It runs the same toast, click and risk-alert steps on TRUE only.
     */
    private void onAddedToItineraryQuick(Object v) {
        Boolean ok = (Boolean) v;
        AsyncActionTask launcher = (AsyncActionTask) target;
        if (((ArticleImage) launcher.target).isUnavailable()) return;

        if (ok == null || !ok) return;

        ArticleImage thumbImg = (ArticleImage) launcher.target;
        TripQueries.showToastRes(R.string.Added_to_your_itinerary, thumbImg.getActivity(), 0);
        thumbImg.onPositiveBtnClick(58800, "", null);
        RiskAlertStore.sendRiskAlertAction(thumbImg.poi.rowId, thumbImg.getActivity());
    }

    /**
     * Returns the object that the matching onRelease case casts. Many kinds catch their own
     * exceptions and return null, an empty value or a fallback. Kinds 3, 10 (with a non-numeric
     * id) and 21 can let a parsing exception escape.
     */
    @Override
    public final Object loadInBackground() throws Exception {
        switch (kind) {
            case 0: { // Save journal stop with a fallback to the recent location
                final JournalEditNoteDialog dlg = (JournalEditNoteDialog) target;
                TripStop stop = dlg.entry;
                // A coordinate equal to -500 makes the stop take LastKnownLocation's recent
                // location before saving. The check fires when either coordinate equals it.
                if (stop.latitude == -500 || stop.longitude == -500) {
                    stop.setCoordinate(LastKnownLocation.INSTANCE.getRecentLocation());
                }
                dlg.entry.setCreatedAt(dlg.entry.createdAt);
                // Saved with the flags false and true. The same entry object is returned, so
                // onRelease can read its sourcePath and isNew after the save.
                JournalQueries.saveWithEffects(dlg.entry, false, true, dlg.getContext());
                return dlg.entry;
            }
            case 1: { // Load user stats summary
                DatabaseHelper2 helper = ((UserProfileStatsFragment) target).getPreferences();
                try {
                    // Any failure in the query or read is swallowed and yields null, which
                    // onRelease treats as nothing to show.
                    Cursor rs = DatabaseHelper2.queryUserStats(helper);
                    if (rs != null) {
                        try {
                            if (rs.moveToFirst()) {
                                // Columns 0, 1 and 2 become visited cities, reviews left and
                                // pictures suggested in onRelease, so the query's column order is
                                // part of the contract.
                                return new Integer[]{rs.getInt(0), rs.getInt(1), rs.getInt(2)};
                            }
                        } finally {
                            rs.close();
                        }
                    }
                } catch (Throwable ignored) {
                }
                return null;
            }
            // Main trip dates as an OffsetDateTime array. onRelease reads index 0 as the start and
            // index 1 as the end, and either may be null.
            case 2:
                return DateTimeUtils.toOffsetDateTimes(com.bumptech.glide.TripHelper.getMainTripDates(((SearchFlightFragment) target).getPreferences()));
            case 3: { // Parse JSON arguments for flight result dialog
                SearchFlightResultDialog dialog = (SearchFlightResultDialog) target;
                // A missing "mess" argument yields "", and new JSONObject("") throws
                // JSONException, which leaves loadInBackground.
                String raw = GuideDataUtils.getStringOrDefault("mess", "", dialog.getArguments());
                return new JSONObject(raw);
            }
            case 4: {
                // The selected SKU string becomes the suffix of the morning-toggle preference keys
                // in onRelease.
                DatabaseHelper2 db = DatabaseHelper2.getInstance(((ItineraryGeniusTowDateFragment) target).getContext());
                return GuideDao.getSelectedSku(db);
            }
            case 5: { // Synchronize user trips and related POIs
                RefreshViewModel vm = (RefreshViewModel) target;
                // Uses the view model's Application rather than an activity, so the sync does not
                // hold a screen.
                Application app = vm.application;
                ArrayList activityList = new ArrayList<>();
                try {
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", ImageUrls.usLocale);
                    JSONObject response = TravelApi.getUserItineraries(app);
                    // Returns null when the API call fails or no one observes any more. onRelease
                    // still publishes that null.
                    if (response == null || !vm.hasActiveObservers()) {
                        return null;
                    }
                    int resultCode = response.optInt("result");
                    // Result code 203 replaces the trip list with ApiResponse(580) and skips the
                    // picture sync.
                    if (resultCode == 203) {
                        return new ApiResponse(580);
                    }
                    // Missing "trips" leaves the list empty but still syncs pictures and returns
                    // 200.
                    JSONArray array = response.optJSONArray("trips");
                    if (array != null) {
                        int len = array.length();
                        // Observers are checked on each pass. A screen that stops observing cuts
                        // parsing short, yet the job still returns a 200 carrying the trips parsed
                        // so far.
                        for (int i = 0; i < len && vm.hasActiveObservers(); i++) {
                            activityList.add(new TravelPeriod(array.getJSONObject(i), app));
                        }
                    }
                    // The observer check is passed as a supplier, so the picture sync can test the
                    // same condition while it runs.
                    SyncUtils.syncItineraryPictures(response.optJSONArray("user_pois"), vm::hasActiveObservers, app);
                } catch (Exception ignored) {
                }
                // Any exception above is swallowed, so this 200 reply can carry an empty or
                // partial list.
                ApiResponse res = new ApiResponse(200);
                res.data = activityList;
                return res;
            }
            case 6: { // Save note and optional picture, with a fallback to the recent location
                final app.ui.JournalEditNoteDialog dlg = (app.ui.JournalEditNoteDialog) target;
                // The picture is copied only when a photo helper exists. It goes from the helper's
                // cache path to the journal picture file named by entry.imageFileName, before the
                // entry is saved.
                if (dlg.photoHelper != null) {
                    Context ctx = dlg.getContext();
                    String src = pk.AppUtils.getCacheFilePath(ctx, dlg.photoHelper.picture);
                    AppUtils.copyFile(new File(AppPaths.getInstance(ctx).getJournalPicFile(dlg.entry.imageFileName)), src);
                }
                // The note text is read from the EditText at save time, so the edit made just
                // before tapping save is the one stored.
                dlg.entry.note = dlg.noteText.getText().toString();
                if (dlg.entry.latitude == -500 || dlg.entry.longitude == -500) {
                    dlg.entry.setCoordinate(LastKnownLocation.INSTANCE.getRecentLocation());
                }
                // From here on, this is the same save sequence as kind 0: the -500 location
                // fallback, the same flags, and the entry returned for onRelease.
                dlg.entry.setCreatedAt(dlg.entry.createdAt);
                JournalQueries.saveWithEffects(dlg.entry, false, true, dlg.getContext());
                return dlg.entry;
            }
            case 7: { // Retrieve selected in-app product
                DatabaseHelper2 dba = DatabaseHelper2.getInstance(((BaseInAppActivity) target).getApplicationContext());
                return GuideDao.getSelectedSku(dba);
            }
            case 8: { // Pick the next advertising picture in rotation, else a fallback picture
                // Picks the next advertising picture for the selected guide in the user's
                // language, ordered by POI popularity rank and then picture id. KEY_PUB_ITEM
                // stores the position shown last time, so each run advances by one row.
                DatabaseHelper2 dbHelper = ((GuideAdsActivity) target).getDb();
                String[] result = null;
                try {
                    // The joins link each picture to its active, visible POI, then to that POI's
                    // subject, and then to the subject config items of the selected guide.
                    String sql = " left join zguide ON zguide.zisselected=1  LEFT JOIN ZPOI ON ZPOI.ZIDMTRIP>0 and ZPOI.ZIDMTRIP=ZPICTURE.ZPOI  left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip  left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ";
                    String where = "zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf AND zsubject.ztype= 'advertising' AND ZPOI.zisactive=1 AND zpoi.ZHIDDEN = 0  AND zpicture.ZLANGUAGE= '" + UserPreferences.getLanguageCode(dbHelper.context) + "'";
                    Cursor cursor = dbHelper.select("zpicture", sql, PoiQueryColumns.pictureSelectionColumns, where, null, "ZPOI.zpopularityrank asc, zpicture.zidmtrip asc");
                    try {
                        int count = 0;
                        // -1 is the preference default and means no ad has been shown yet.
                        int lastPos = UserPreferences.getInstance(dbHelper.context).getIntPref(-1, "KEY_PUB_ITEM");
                        // The position advances by one and wraps. With 3 rows and a stored 2, it
                        // becomes 3, which is >= 3, so it goes back to 0. With a stored 0 it
                        // becomes 1, and with no stored value it starts at 0.
                        if (lastPos != -1) {
                            if (++lastPos >= cursor.getCount()) {
                                lastPos = 0;
                            }
                        } else {
                            lastPos = 0;
                        }
                        String picUrl = null, caption = null, affId = null, adMessage = null, poiId = null, guideType = null;
                        // Walks rows until count reaches the chosen position, keeping each row's
                        // fields, so the values left when it breaks belong to that row. With no
                        // rows, every field stays null.
                        while (cursor != null && cursor.moveToNext()) {
                            picUrl = cursor.getString(0);
                            caption = cursor.getString(1);
                            affId = cursor.getString(2);
                            adMessage = cursor.getString(3);
                            // The POI id is read by column name while the others use fixed
                            // positions 0 to 5. Changes to pictureSelectionColumns must keep that
                            // order.
                            poiId = CursorReader.getString("ZA_ZIDMTRIP", cursor);
                            guideType = cursor.getString(5);
                            if (count == lastPos) {
                                break;
                            }
                            count++;
                        }
                        // Only when both the picture and the caption are blank, including the
                        // no-rows case, does it fall back to getRotatingPicture. The stored
                        // position is then left unchanged.
                        if (AppUtils.isBlank(picUrl) && AppUtils.isBlank(caption)) {
                            result = GuideDao.getRotatingPicture(dbHelper);
                        } else {
                            // The position is saved only when a picture comes from the query, so
                            // the next run continues from here.
                            UserPreferences.getInstance(dbHelper.context).putIntPref(lastPos, "KEY_PUB_ITEM");
                            result = new String[]{picUrl, caption, affId, adMessage, poiId, guideType};
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } catch (Throwable t) {
                    // Any exception while querying or reading also falls back to
                    // getRotatingPicture, so a null result means the fallback found nothing.
                    result = GuideDao.getRotatingPicture(dbHelper);
                }
                return result;
            }
            case 9: { // Query PoiRow list from browse Poi activity
                List<PoiRow> rows = new ArrayList<>();
                BaseBrowsePoiActivity activity = (BaseBrowsePoiActivity) target;
                // Each row becomes one PoiRow, in cursor order. The finally block closes the
                // cursor even if a PoiRow constructor throws.
                Cursor c = activity.createCursor();
                try {
                    while (c.moveToNext()) {
                        PoiRow row = new PoiRow(c);
                        rows.add(row);
                    }
                } finally {
                    c.close();
                }
                return rows;
            }
            case 10: { // Fetch article category name
                GuideInfoPanelFragment panel = (GuideInfoPanelFragment) target;
                Bundle args = panel.getArguments();
                String result = "";
                // The category id arrives as a string in KY_DATA. A blank value skips the query
                // and returns "".
                String idStr = GuideDataUtils.getStringOrDefault("KY_DATA", "", args);
                if (!AppUtils.isBlank(idStr)) {
                    // Parsed outside the try block below, so a non-numeric id throws
                    // NumberFormatException out of loadInBackground instead of giving "".
                    int ancillaryId = Integer.parseInt(idStr);
                    DatabaseAccessor db = DatabaseHelper2.getInstance(panel.getContext());
                    Cursor c = null;
                    try {
                        // Prefers the translated name and falls back to the category's own name
                        // through coalesceName.
                        String colName = PoiQueryColumns.coalesceName("ARTICLECATEGORYTRANSLATION.zname", "ZARTICLECATEGORY.zname");
                        // LANGUAGE resolves to the user's language when it belongs to the selected
                        // guide's language config. Otherwise it resolves to that config's default
                        // language, taken from the app guide's config when no item is marked. The
                        // translation join then matches on that language code.
                        String query = " SELECT "
                                + colName
                                + " FROM ZARTICLECATEGORY  left join zguide ON zguide.zisselected=1  left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  or  ZLANGUAGECONFITEM.ZLANGUAGE is null  AND LANGUAGEDEFAULT.ZIDMTRIP = (  select ZLANGUAGECONFITEM.ZLANGUAGE  from ZLANGUAGECONFITEM  where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  AND ZLANGUAGECONFITEM.ZLANGUAGECONF= ( select ZGUIDE.ZLANGUAGECONF  from zguide  where  zguide.zguidetype = 'app'  limit 1  )  limit 1 )  left join ZLANGUAGE LANGUAGE ON case when  ( SELECT ul.ZUSERLANGUAGE FROM zlanguage ul WHERE  ul.ZUSERLANGUAGE = 1  AND ul. zcode == (  SELECT zlanguage.zcode FROM ZLANGUAGECONFITEM  LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF AND ul.zcode=zlanguage.zcode ) LIMIT 1  ) ==1  then LANGUAGE.ZUSERLANGUAGE =1  else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end  left join ZTRANSLATION ARTICLECATEGORYTRANSLATION ON  ARTICLECATEGORYTRANSLATION.ZMODELTYPE='article_category'  AND zarticlecategory.zidmtrip=ARTICLECATEGORYTRANSLATION.ZMODELID  AND ARTICLECATEGORYTRANSLATION.zlanguage=LANGUAGE.zcode WHERE  ZARTICLECATEGORY.zidmtrip="
                                + ancillaryId;
                        // A failed query or a blank name leaves result at "", and closing errors
                        // are swallowed in finally.
                        c = db.rawQuery(query, null);
                        if (c != null && c.moveToFirst()) {
                            String catName = c.getString(0);
                            if (!AppUtils.isBlank(catName)) {
                                result = catName;
                            }
                        }
                    } catch (Throwable ignored) {
                    } finally {
                        if (c != null) {
                            try {
                                c.close();
                            } catch (Throwable t) {
                            }
                        }
                    }
                }
                return result;
            }
            case 11: {
                // Fetches the reset-password link using the login fragment's context.
                // handlePasswordLinkResult reads the ApiResponse.
                return TravelApi.getResetPasswordLink(GuideDataUtils.getContextOf((LoginFragment) target));
            }
            case 13: {
                DatabaseHelper2 dbHelper = DatabaseHelper2.getInstance(((TripEntryActivity) target).getApplicationContext());
                // Returns the current ancillary group of type satisfaction_survey, or whatever
                // null result showLinkDialog then ignores.
                return Ancillary.findCurrentGroupByType("satisfaction_survey", dbHelper);
            }
            case 14: {
                DatabaseHelper2 db = DatabaseHelper2.getInstance(((BaseActivity) target).getApplicationContext());
                // Whether a main trip exists. onRelease opens the trip screen directly on TRUE and
                // asks about connectivity on FALSE.
                return com.bumptech.glide.TripHelper.hasMainTrip(db);
            }
            case 15: {
                final AddToItineraryDialog dlg = (AddToItineraryDialog) target;
                // Period choices for the dialog's POI. Their count decides whether
                // populatePoiRadios sets pendingCount directly or builds radios.
                return TravelHelper.loadPeriodTypeItems(dlg.poiId, dlg.getAppState());
            }
            case 16: {
                ListObserver obs = (ListObserver) target;
                // Reads the items from the observer's owner in the background. onRelease hands
                // them back to the same observer.
                return obs.owner.getItems();
            }
            case 17: {
                AddTripItemFragment frag = (AddTripItemFragment) target;
                String raw = GuideDataUtils.getStringOrDefault("KY_DATA", "", frag.getArguments());
                // Leaves a blank or malformed KY_DATA to parseJsonSafe. fillActivityForm treats a
                // null or empty result as no prefill.
                return AppUtils.parseJsonSafe(raw);
            }
            case 18: {
                return TravelApi.getResetPasswordLink(GuideDataUtils.getContextOf((ImportLoginFragment) target));
            }
            case 20: {
                Presenter self = (Presenter) target;
                DatabaseHelper2 db = DatabaseHelper2.getInstance(self.context);
                // The guide screen model is built from the database in the background and passed
                // to the presenter in onRelease.
                return GuideItem2.buildGuideScreen(db);
            }
            case 21: {
                AddTransportFragment body = (AddTransportFragment) target;
                Bundle args = body.getArguments();
                JSONObject parsed = null;
                // Missing arguments or a blank string give null, which fillTransportForm handles
                // by only arming the watcher.
                if (args != null) {
                    String raw = GuideDataUtils.getStringOrDefault("KY_DATA", "", body.getArguments());
                    if (!AppUtils.isBlank(raw)) {
                        // Unlike kind 17, a malformed non-blank string throws JSONException here.
                        parsed = new JSONObject(raw);
                    }
                }
                return parsed;
            }
            case 22: {
                // Returns FALSE without any work, and forwardBoolean publishes it.
                return Boolean.FALSE;
            }
            case 23: { // Add the POI as a visit at the end of the current day
                PoiBaseFragment frag = (PoiBaseFragment) target;
                // The current trip supplies the day number and period used as the insert position.
                Trip idx = Trip.fetchCurrent(true, frag.getPreferences());
                // The visit goes at the end of the current day and period of that trip, for the
                // fragment's POI row id.
                boolean ok = VisitQueries.addVisitAtEnd(frag.poi.rowId, idx.currentDayNumber, idx.currentPeriod, idx.pk, true, frag.getPreferences());
                if (ok) {
                    // Only a successful insert resets the static Trip.current. A failed one leaves
                    // it as it was.
                    Trip.current = null;
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            }
            case 24: {
                HotelAccommodationFragment frag = (HotelAccommodationFragment) target;
                DatabaseHelper2 h = DatabaseHelper2.getInstance(frag.getContext());
                // Accommodation visits for the fragment's POI, with the flags true and false.
                // showAdapterList renders the list.
                return VisitQueries.getAccommodationVisits(frag.poi, true, false, h);
            }
            case 25: {
                CouponFragment self = (CouponFragment) target;
                DatabaseHelper2 dbh = DatabaseHelper2.getInstance(self.getContext());
                // A missing POI, a subject id below 1 or an unavailable fragment stops before any
                // event is posted, so the UI keeps its defaults.
                if (self.poi == null || self.poi.subjectId < 1 || self.isUnavailable()) {
                    return Boolean.FALSE;
                }
                // Event 7 carries the opening hours text. In onExtras, a blank or
                // whitespace-only value hides the view.
                addArgs(7, self.poi.describe(self.getContext(), dbh));
                // related POIs, serialized as "##"-separated fields and "||"-separated rows
                List<String> coupons = null;
                // coupons stays null when poiId is below 1 or the query throws. onExtras
                // 121212 turns a non-List value into an empty list and hides the list.
                int poiAccomm = self.poi.poiId;
                if (poiAccomm >= 1) {
                    try {
                        List<String> found;
                        // The cursor is closed by try-with-resources, which skips closing when the
                        // cursor is null. A null cursor therefore gives an empty list.
                        try (Cursor c = Poi.queryRelatedPois(poiAccomm, dbh)) {
                            found = new ArrayList<>();
                            while (c != null && c.moveToNext()) {
                                StringBuilder b = new StringBuilder();
                                // Fields in order: _id, symbol, name, subject type, share id,
                                // idmtrip id, picture. A reader that splits on "##" must keep this
                                // order.
                                b.append(CursorReader.getString("_id", c)).append("##");
                                b.append(CursorReader.getString("ZSYMBOL", c)).append("##");
                                b.append(CursorReader.getString("ZA_ZNAME", c)).append("##");
                                b.append(CursorReader.getString("ZSUBJECT_ZTYPE", c)).append("##");
                                b.append(CursorReader.getString("ZA_ZIDSHARE", c)).append("##");
                                b.append(CursorReader.getString("ZA_ZIDMTRIP", c)).append("##");
                                b.append(CursorReader.getString("ZA_ZPICTURE", c));
                                // Every row except the last ends with "||". For example, two rows
                                // give "1##…##p1||" and "2##…##p2", so joining the list yields one
                                // string in which "||" separates rows.
                                if (!c.isLast()) {
                                    b.append("||");
                                }
                                found.add(b.toString());
                            }
                        }
                        // Assigned only after the loop completes, so an exception midway posts
                        // null instead of a partial list.
                        coupons = found;
                    } catch (Exception e) {
                    }
                }
                // The list, or null, goes out under code 121212 after the opening-hours event, so
                // onExtras receives them in that order.
                addArgs(121212, coupons);
                return Boolean.TRUE;
            }
            case 26: { // Add the POI to the trip, or update it when it is the accommodation
                final AsyncActionTask typedTarget = (AsyncActionTask) target;
                // The wrapper's target is the TourFragment, and its dayIndex and itemId give the
                // insert position.
                final DatabaseHelper2 databaseHelper = DatabaseHelper2.getInstance(((TourFragment) typedTarget.target).getContext());
                final Trip trip = Trip.fetchCurrent(true, databaseHelper);
                TourFragment poiFragment = (TourFragment) typedTarget.target;

                // The POI counts as accommodation when its row id equals the trip's accommodation
                // POI id, or when TravelHelper.isAccommodation accepts the wrapper's dayIndex.
                boolean isAccommodation = poiFragment.poi.rowId == Trip.findAccommodationPoiId(databaseHelper)
                        || TravelHelper.isAccommodation(typedTarget.dayIndex, databaseHelper);

                if (isAccommodation) {
                    // Accommodation is updated in place for the trip's current day number instead
                    // of being added as a visit. Trip.current is left as it was on this path.
                    if (Poi.updateLocalPoi(poiFragment.poi.rowId, trip.currentDayNumber, databaseHelper, false)) {
                        poiFragment.poi.usedInTrip = true;
                        return Boolean.TRUE;
                    }
                } else if (VisitQueries.addVisitAtEnd(poiFragment.poi.rowId, typedTarget.itemId, typedTarget.dayIndex, trip.pk, true, databaseHelper)) {
                    // Adds the visit at itemId and dayIndex, which fill the positions that kind 23
                    // fills with the current day number and period. Only this path resets
                    // Trip.current, while usedInTrip is set on both success paths.
                    poiFragment.poi.usedInTrip = true;
                    Trip.current = null;
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            }
            case 27: {
                final TourFragment self = (TourFragment) target;
                final DatabaseHelper2 dbh = self.getPreferences();

                if (self.poi == null || self.poi.subjectId < 1 || self.isUnavailable()) {
                    return Boolean.FALSE;
                }

                // Codes posted here (1115, 1120, 119, 120) must match the cases in
                // onExtras kind 27.
                addArgs(1115, self.poi.hasAudio);

                // External link: user language first, then default language, then 'fr', then any language
                ExternalLink external = null;
                // Posts the audio flag first. Then four queries look for the external link in
                // turn, each tried only while no link has been found.
                int poiId = self.poi.poiId;
                // Each query selects the description's external link, with '---affiliate_id---'
                // replaced by the source's affiliate id ('' when there is none), plus the source
                // type name used as the link label.
                try (Cursor c2 = dbh.rawQuery(" SELECT replace (coalesce(ZDESCRIPTION.ZEXTERNALLINK ,''),'---affiliate_id---',coalesce(zancillary.zaffiliate_id,'') ) , zsourcetype.zname  FROM zdescription left join zguide ON zguide.zisselected=1  left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  or  ZLANGUAGECONFITEM.ZLANGUAGE is null  AND LANGUAGEDEFAULT.ZIDMTRIP = (  select ZLANGUAGECONFITEM.ZLANGUAGE  from ZLANGUAGECONFITEM  where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  AND ZLANGUAGECONFITEM.ZLANGUAGECONF= ( select ZGUIDE.ZLANGUAGECONF  from zguide  where  zguide.zguidetype = 'app'  limit 1  )  limit 1 )  left join ZLANGUAGE LANGUAGE ON case when  ( SELECT ul.ZUSERLANGUAGE FROM zlanguage ul WHERE  ul.ZUSERLANGUAGE = 1  AND ul. zcode == (  SELECT zlanguage.zcode FROM ZLANGUAGECONFITEM  LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF AND ul.zcode=zlanguage.zcode ) LIMIT 1  ) ==1  then LANGUAGE.ZUSERLANGUAGE =1  else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end  LEFT JOIN zsource ON zsource.zmodeltype='description' AND zsource.zmodelid =zdescription.zidmtrip  LEFT JOIN zsourcetype ON zsourcetype.zidmtrip=zsource.zsourcetype LEFT JOIN zancillary ON zancillary.zsouRCETYPE=ZSOURCETYPE.ZIDMTRIP WHERE ZDESCRIPTION.ZPOI="
                        + poiId + " AND ZDESCRIPTION.zlanguage=LANGUAGE.ZCODE ", null)) {
                    // Only the first row counts. A row whose link fails isValidWebUrl leaves
                    // external null, so the next query runs.
                    if (c2 != null && c2.moveToNext()) {
                        String link = c2.getString(0);
                        if (AppUtils.isValidWebUrl(link)) {
                            String label = c2.getString(1);
                            external = new ExternalLink(link, label);
                        }
                    }
                } catch (Throwable ignored) {
                }

                // Second attempt: the guide's default language, resolved through the same language
                // joins as the first query.
                if (external == null) {
                    try (Cursor c3 = dbh.rawQuery(" SELECT replace (coalesce(ZDESCRIPTION.ZEXTERNALLINK ,''),'---affiliate_id---',coalesce(zancillary.zaffiliate_id,'') ) , zsourcetype.zname  FROM zdescription left join zguide ON zguide.zisselected=1  left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  or  ZLANGUAGECONFITEM.ZLANGUAGE is null  AND LANGUAGEDEFAULT.ZIDMTRIP = (  select ZLANGUAGECONFITEM.ZLANGUAGE  from ZLANGUAGECONFITEM  where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  AND ZLANGUAGECONFITEM.ZLANGUAGECONF= ( select ZGUIDE.ZLANGUAGECONF  from zguide  where  zguide.zguidetype = 'app'  limit 1  )  limit 1 )  left join ZLANGUAGE LANGUAGE ON case when  ( SELECT ul.ZUSERLANGUAGE FROM zlanguage ul WHERE  ul.ZUSERLANGUAGE = 1  AND ul. zcode == (  SELECT zlanguage.zcode FROM ZLANGUAGECONFITEM  LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF AND ul.zcode=zlanguage.zcode ) LIMIT 1  ) ==1  then LANGUAGE.ZUSERLANGUAGE =1  else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end  LEFT JOIN zsource ON zsource.zmodeltype='description' AND zsource.zmodelid =zdescription.zidmtrip  LEFT JOIN zsourcetype ON zsourcetype.zidmtrip=zsource.zsourcetype LEFT JOIN zancillary ON zancillary.zsouRCETYPE=ZSOURCETYPE.ZIDMTRIP WHERE  ZDESCRIPTION.ZPOI="
                            + poiId + " AND ZDESCRIPTION.zlanguage=LANGUAGEDEFAULT.ZCODE ", null)) {
                        if (c3 != null && c3.moveToNext()) {
                            String link2 = c3.getString(0);
                            if (AppUtils.isValidWebUrl(link2)) {
                                String label2 = c3.getString(1);
                                external = new ExternalLink(link2, label2);
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }

                // Third attempt drops the language joins and asks for French descriptions only.
                if (external == null) {
                    try (Cursor c4 = dbh.rawQuery(" SELECT replace (coalesce(ZDESCRIPTION.ZEXTERNALLINK ,''),'---affiliate_id---',coalesce(zancillary.zaffiliate_id,'') ) , zsourcetype.zname  FROM zdescription left join zguide ON zguide.zisselected=1  LEFT JOIN zsource ON zsource.zmodeltype='description' AND zsource.zmodelid =zdescription.zidmtrip  LEFT JOIN zsourcetype ON zsourcetype.zidmtrip=zsource.zsourcetype LEFT JOIN zancillary ON zancillary.zsouRCETYPE=ZSOURCETYPE.ZIDMTRIP WHERE ZDESCRIPTION.ZPOI="
                            + poiId + "  AND ZDESCRIPTION.zlanguage='fr'", null)) {
                        if (c4 != null && c4.moveToNext()) {
                            String link3 = c4.getString(0);
                            if (AppUtils.isValidWebUrl(link3)) {
                                String label3 = c4.getString(1);
                                external = new ExternalLink(link3, label3);
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }

                // Last attempt takes any description of the POI in any language, so the first
                // valid row found wins.
                if (external == null) {
                    try (Cursor c5 = dbh.rawQuery(" SELECT replace (coalesce(ZDESCRIPTION.ZEXTERNALLINK ,''),'---affiliate_id---',coalesce(zancillary.zaffiliate_id,'') ) , zsourcetype.zname  FROM zdescription left join zguide ON zguide.zisselected=1  LEFT JOIN zsource ON zsource.zmodeltype='description' AND zsource.zmodelid =zdescription.zidmtrip  LEFT JOIN zsourcetype ON zsourcetype.zidmtrip=zsource.zsourcetype LEFT JOIN zancillary ON zancillary.zsouRCETYPE=ZSOURCETYPE.ZIDMTRIP WHERE ZDESCRIPTION.ZPOI="
                            + poiId, null)) {
                        if (c5 != null && c5.moveToNext()) {
                            String link4 = c5.getString(0);
                            if (AppUtils.isValidWebUrl(link4)) {
                                String label4 = c5.getString(1);
                                external = new ExternalLink(link4, label4);
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }

                // Posted even when null, so onExtras 1120 hides the book-now button.
                addArgs(1120, external);

                // Rechecked after the four queries, so a fragment that closed meanwhile gets no
                // price or sources. The audio and link events have already been posted.
                if (self.isUnavailable()) {
                    return Boolean.FALSE;
                }

                // Price text for event 119. onExtras shows it or hides the price row depending on
                // whether it is blank.
                addArgs(119, self.poi.getPriceText(self.getContext(), dbh));
                // Source URLs for event 120. onExtras renders the value only when it is a HashMap.
                addArgs(120, Poi.loadSourceUrls(self.poi.poiId, dbh));

                return Boolean.TRUE;
            }
            case 28: { // Load safety score, documents, tags and summaries
                final ArticleText frag = (ArticleText) target;
                final DatabaseHelper2 dbh = DatabaseHelper2.getInstance(frag.getContext());
                // Invalid POI data or an unavailable fragment returns FALSE before any query, and
                // onRelease then skips the address refresh.
                if (frag.poi == null || frag.poi.subjectId < 1 || frag.isUnavailable()) {
                    return Boolean.FALSE;
                }

                // Availability is rechecked before each of the four loads, so a screen that closes
                // stops the remaining queries. Pairs already posted stay posted.
                if (frag.isUnavailable()) {
                    return Boolean.FALSE;
                }
                // The arguments are passed as (latitude, longitude).
                addArgs(117, TripQueries.getSafetyScore(frag.poi.latitude, frag.poi.longitude, dbh));

                if (frag.isUnavailable()) {
                    return Boolean.FALSE;
                }
                // Travel documents are matched by both poiId and shareId.
                ArrayList travelDocs = TravelDocument.loadForPoi(frag.poi.poiId, frag.poi.shareId, dbh);
                addArgs(1125, travelDocs);
                // hasAddress is set here in the background from whether any document was found,
                // before onRelease runs.
                frag.poi.hasAddress = !AppUtils.isEmptyList(travelDocs);

                if (frag.isUnavailable()) {
                    return Boolean.FALSE;
                }
                // The voyage ids for the POI's share id become transport tags in onExtras 1126.
                addArgs(1126, AppHelper.findVoyageIdForPoi(frag.poi.shareId, dbh));

                if (frag.isUnavailable()) {
                    return Boolean.FALSE;
                }
                // Summaries are looked up by share id, and onExtras hides the summaries view when
                // the list is empty.
                addArgs(1212, TripUtils.getPoiSummaries(frag.poi.shareId, dbh));

                return Boolean.TRUE;
            }
            default: { // Add the POI to the trip, or update it when it is the accommodation
                final AsyncActionTask typedTarget = (AsyncActionTask) target;
                // Reached by kind 29 and by every kind without its own case. It mirrors kind 26
                // with ArticleImage in place of TourFragment, including the accommodation test and
                // the insert arguments.
                final DatabaseHelper2 databaseHelper = DatabaseHelper2.getInstance(((ArticleImage) typedTarget.target).getContext());
                final Trip trip = Trip.fetchCurrent(true, databaseHelper);
                ArticleImage poiFragment = (ArticleImage) typedTarget.target;

                boolean isAccommodation = poiFragment.poi.rowId == Trip.findAccommodationPoiId(databaseHelper)
                        || TravelHelper.isAccommodation(typedTarget.dayIndex, databaseHelper);

                if (isAccommodation) {
                    if (Poi.updateLocalPoi(poiFragment.poi.rowId, trip.currentDayNumber, databaseHelper, false)) {
                        poiFragment.poi.usedInTrip = true;
                        return Boolean.TRUE;
                    }
                } else if (VisitQueries.addVisitAtEnd(poiFragment.poi.rowId, typedTarget.itemId, typedTarget.dayIndex, trip.pk, true, databaseHelper)) {
                    poiFragment.poi.usedInTrip = true;
                    Trip.current = null;
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            }
        }
    }

    /**
     * Applies the background result for each kind. Most cases first check that the owner is still
     * alive. Kinds 5, 16, 20, 22 and 23 forward the result without that check.
     */
    @Override
    public void onRelease(Object outcome) {
        // Kinds 25 and 27 update the UI only through onExtras. Their returned Boolean is
        // not read here.
        switch (kind) {
            case 0: { // Notify the listener with the saved journal stop
                TripStop stop = (TripStop) outcome;
                JournalEditNoteDialog dlg = (JournalEditNoteDialog) target;
                if (GuideDataUtils.isFragmentGone(dlg)) {
                    return;
                }
                // The parent fragment takes precedence over the activity. When neither implements
                // ValueChangeListener, nobody is told, but the dialog still dismisses.
                if (dlg.getParentFragment() instanceof ValueChangeListener) {
                    ((ValueChangeListener) dlg.getParentFragment()).onValueChanged(stop.sourcePath, stop.isNew());
                } else if (dlg.getActivity() instanceof ValueChangeListener) {
                    ((ValueChangeListener) dlg.getActivity()).onValueChanged(stop.sourcePath, stop.isNew());
                }
                dlg.dismiss();
                break;
            }
            case 1: { // Update stats UI
                Integer[] counts = (Integer[]) outcome;
                UserProfileStatsFragment fragment = (UserProfileStatsFragment) target;
                if (GuideDataUtils.isFragmentGone(fragment)) {
                    return;
                }
                // A null result from a failed query, or an array not of length 3, leaves the
                // previous text in place.
                if (counts == null || counts.length != 3) {
                    return;
                }
                // getContext is rechecked because the fragment can lose its host between the gone
                // check and this step.
                Context ctx = fragment.getContext();
                if (ctx == null) {
                    return;
                }
                // Each count goes through the arabic_number string resource. For example, 12 is
                // formatted by that resource for the current locale.
                fragment.visitedCityView.setText(ctx.getString(R.string.arabic_number, counts[0]));
                fragment.reviewsLeftView.setText(ctx.getString(R.string.arabic_number, counts[1]));
                fragment.picturesSuggestedView.setText(ctx.getString(R.string.arabic_number, counts[2]));
                break;
            }
            case 2: { // Receive OffsetDateTime array and update date fields
                OffsetDateTime[] dates = (OffsetDateTime[]) outcome;
                SearchFlightFragment target = (SearchFlightFragment) this.target;
                if (GuideDataUtils.isFragmentGone(target)) {
                    return;
                }
                // Both dates are reset first, so a missing trip start or end leaves the field null
                // instead of a stale value.
                target.startDate = null;
                target.endDate = null;
                // startDate is maxOffsetDateTime of the current time and the trip start, and it
                // stays null when there is no start.
                if (dates[0] != null) {
                    target.startDate = app.util4.AppUtils.maxOffsetDateTime(OffsetDateTime.now(), dates[0]);
                }
                // The selected date follows startDate, including null.
                target.selectedDate = target.startDate;
                if (dates[1] != null) {
                    target.endDate = dates[1];
                }
                // The field shows dates[0] when startDate kept it unchanged. It shows the current
                // time when there is no trip start or when startDate differs from dates[0]. The
                // shown value also becomes the field's tag.
                if (dates[0] == null || (target.startDate != null && !target.startDate.isEqual(dates[0]))) {
                    dates[0] = OffsetDateTime.now();
                }
                ((TextViewStyleBase) target.views.dateField).setText(dates[0].format(AppUtils.getLongDateFormatter(target.getContext())));
                ((TextViewStyleBase) target.views.dateField).setTag(dates[0]);
                break;
            }
            case 3: { // Populate flight dialog UI depending on save mode
                JSONObject flightInfos = (JSONObject) outcome;
                SearchFlightResultDialog target = (SearchFlightResultDialog) this.target;
                if (GuideDataUtils.isFragmentGone(target)) {
                    return;
                }
                // saveMode reads a stored flight, with snake_case keys such as departure_city and
                // user_infos. The other branch reads a flight search result, with camelCase keys
                // such as departureAirport, carrier and flightNumber.
                if (target.saveMode) {
                    View v = target.getView();
                    // A null object leaves the dialog unfilled. Inside, any exception stops
                    // filling at that step, and the views set before it keep their values.
                    if (flightInfos != null) {
                        try {
                            Context context = target.getContext();
                            // The delete button appears only when hk_and_creator_id equals the
                            // session user id, so other users cannot reach the delete path.
                            if (flightInfos.has("hk_and_creator_id") && flightInfos.optInt("hk_and_creator_id") == UserSession.getUserId(context)) {
                                View deleteFlightBtn = v.findViewById(R.id.delete_flight_btn);
                                WaitingButton waitingDeleteFlightBtn = v.findViewById(R.id.waiting_delete_flight_btn);
                                waitingDeleteFlightBtn.setVisibility(View.VISIBLE);
                                // DialogHolder gets the plain delete view, the flight data and the
                                // value 2, and becomes the waiting button's task.
                                waitingDeleteFlightBtn.setWaitingTask(new DialogHolder(target, deleteFlightBtn, flightInfos, 2));
                            }
                            // Stored on the dialog so that other handlers, such as the class click
                            // listener, can reach the seat and class fields.
                            target.seatField = (EditTextFrameLayout) v.findViewById(R.id.seatRefTV);
                            target.classField = (EditTextFrameLayout) v.findViewById(R.id.classRefTV);
                            target.classField.setOnClickListener(new FlightDialogClickListener(target, 1));
                            EditTextFrameLayout reservationField = v.findViewById(R.id.reservationETM);
                            EditTextFrameLayout ticketField = v.findViewById(R.id.eTicketRefTV);
                            EditTextFrameLayout commentsField = v.findViewById(R.id.commentsTV);
                            target.validateButton = (WaitingButton) v.findViewById(R.id.waitingValidationBtn);
                            // The submit task gets the reservation, comments and ticket fields
                            // plus the flight JSON, with 1 as its last argument where the search
                            // branch passes 0.
                            target.validateButton.setWaitingTask(new FlightSubmitTask(target, reservationField, commentsField, ticketField, flightInfos, 1));
                            String cityDeparture = flightInfos.optString("departure_city");
                            String cityArrival = flightInfos.optString("arrival_city");
                            TextView termDepartureTitleTV = v.findViewById(R.id.departureTitleTV);
                            TextView termArrivalTitleTV = v.findViewById(R.id.arrivalTitleTV);
                            termDepartureTitleTV.setText(AppUtils.nullToDefault(cityDeparture, ""));
                            termArrivalTitleTV.setText(AppUtils.nullToDefault(cityArrival, ""));
                            TextView codeDepTV = v.findViewById(R.id.codeDepartureTitleTV);
                            codeDepTV.setVisibility(View.GONE);
                            // The IATA code view starts hidden and is shown only when the airport
                            // object has a non-blank iata.
                            if (flightInfos.has("transport_departure_airport")) {
                                JSONObject airportDeparture = flightInfos.optJSONObject("transport_departure_airport");
                                String iata = airportDeparture.optString("iata");
                                if (!AppUtils.isBlank(iata)) {
                                    codeDepTV.setVisibility(View.VISIBLE);
                                    codeDepTV.setText(iata);
                                }
                            }
                            TextView codeArrTV = v.findViewById(R.id.codeArrivalTitleTV);
                            codeArrTV.setVisibility(View.GONE);
                            if (flightInfos.has("transport_arrival_airport")) {
                                JSONObject airportArrival = flightInfos.optJSONObject("transport_arrival_airport");
                                String iata = airportArrival.optString("iata");
                                if (!AppUtils.isBlank(iata)) {
                                    codeArrTV.setVisibility(View.VISIBLE);
                                    codeArrTV.setText(iata);
                                }
                            }
                            // The medium date-time formatter needs the host as a BaseActivity, so
                            // this branch assumes that activity type.
                            DateTimeFormatter bFormatter = AppUtils.getMediumDateTimeFormatter((BaseActivity) target.getActivity());
                            DateTimeFormatter tFormatter = AppUtils.getTimeFormatter(context);
                            // Departure and arrival strings are parsed separately. An unparsable
                            // one leaves its date view as it was.
                            OffsetDateTime odt = AppUtils2.parseOffsetDateTime(flightInfos.optString("departure"));
                            if (odt != null) {
                                TextView dateDepTV = v.findViewById(R.id.dateDepartureTV);
                                dateDepTV.setText(odt.format(bFormatter) + " " + odt.format(tFormatter));
                            }
                            odt = AppUtils2.parseOffsetDateTime(flightInfos.optString("arrival"));
                            if (odt != null) {
                                TextView dateArrTV = v.findViewById(R.id.dateArrivalTV);
                                dateArrTV.setText(odt.format(bFormatter) + " " + odt.format(tFormatter));
                            }
                            // The logo view is scaled by 0.15 through MultiWrapper, and a second
                            // MultiWrapper with 11 is set as its image callback.
                            ImageViewWithCallBack logoView = v.findViewById(R.id.headerTransportLogoIV);
                            MultiWrapper callback = new MultiWrapper(0.15F, 0.15F, logoView);
                            callback.setImageCallback(new MultiWrapper(callback, 11));
                            // A blank airline code releases the callback instead of loading.
                            // Otherwise the file name embeds the code, for example XY gives
                            // picture_company_logo_img_XY.png in the graphics directory.
                            String iata = flightInfos.optString("airline_code");
                            if (AppUtils.isBlank(iata)) {
                                callback.releaseCallback();
                            } else {
                                ImageLoader.loadUrl("picture_company_logo_img_" + iata + ".png", ImageUrls.getAirlineLogoUrl(iata), AppPaths.getInstance(target.getContext()).getGraphicsDir(), logoView);
                            }
                            String transportName = flightInfos.optString("airline_company");
                            boolean isTransportNameError = AppUtils.isBlank(transportName);
                            String airlineCode = flightInfos.optString("airline_code");
                            String transportNumber = flightInfos.optString("flight_number");
                            // The number is prefixed with the airline code when both exist. For
                            // example, code XY and number 123 display as "XY 123".
                            if (!AppUtils.isBlank(airlineCode) && !AppUtils.isBlank(transportNumber)) {
                                transportNumber = airlineCode + " " + transportNumber;
                            }
                            boolean isTransportNumberError = AppUtils.isBlank(transportNumber);
                            // Four outcomes: both values shown; both blank hides the whole
                            // company/number row; or only the present one is shown and the other
                            // view hidden.
                            if (!isTransportNameError && !isTransportNumberError) {
                                ((TextView) v.findViewById(R.id.transportNumberValueTV)).setText(transportNumber);
                                ((TextView) v.findViewById(R.id.companyValueTV)).setText(transportName);
                            } else if (AppUtils.isBlank(transportName) && AppUtils.isBlank(transportNumber)) {
                                v.findViewById(R.id.compNumberTL).setVisibility(View.GONE);
                            } else if (!isTransportNameError) {
                                v.findViewById(R.id.transportNumberValueTV).setVisibility(View.GONE);
                                ((TextView) v.findViewById(R.id.companyValueTV)).setText(transportName);
                            } else if (!isTransportNumberError) {
                                v.findViewById(R.id.companyValueTV).setVisibility(View.GONE);
                                ((TextView) v.findViewById(R.id.transportNumberValueTV)).setText(transportNumber);
                            }
                            if (target.saveMode) {
                                // The top-level reservation_reference is set first, then replaced
                                // by a non-blank value from user_infos.
                                reservationField.setValue(AppUtils.nullToDefault(flightInfos.optString("reservation_reference"), ""));
                                if (flightInfos.has("user_infos")) {
                                    JSONObject userInfos = flightInfos.optJSONObject("user_infos");
                                    String ref = userInfos.optString("reservation_reference");
                                    if (!AppUtils.isBlank(ref)) {
                                        reservationField.setValue(ref);
                                    }
                                    target.seatField.setValue(AppUtils.nullToDefault(userInfos.optString("seat_number"), ""));
                                    // The class field keeps the raw class code in its tag and
                                    // shows the localized name from TransportClassNames.
                                    target.classField.setTag(AppUtils.nullToDefault(userInfos.optString("transport_class"), ""));
                                    target.classField.setValue(TransportClassNames.getDisplayName(context, userInfos.optString("transport_class")));
                                    ticketField.setValue(AppUtils.nullToDefault(userInfos.optString("e_ticket"), ""));
                                }
                                commentsField.setValue(AppUtils.nullToDefault(flightInfos.optString("comments"), ""));
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } else {
                    // Search-result branch: no delete button, the submit task gets 0, and airports
                    // and carrier come from nested objects.
                    View v2 = target.getView();
                    if (flightInfos != null) {
                        try {
                            target.seatField = (EditTextFrameLayout) v2.findViewById(R.id.seatRefTV);
                            target.classField = (EditTextFrameLayout) v2.findViewById(R.id.classRefTV);
                            target.classField.setOnClickListener(new FlightDialogClickListener(target, 1));
                            EditTextFrameLayout reservationField = v2.findViewById(R.id.reservationETM);
                            EditTextFrameLayout ticketField = v2.findViewById(R.id.eTicketRefTV);
                            EditTextFrameLayout commentsField = v2.findViewById(R.id.commentsTV);
                            WaitingButton validateButton = v2.findViewById(R.id.waitingValidationBtn);
                            validateButton.setWaitingTask(new FlightSubmitTask(target, reservationField, commentsField, ticketField, flightInfos, 0));
                            // Airport objects are read with optJSONObject, so a missing one ends
                            // filling at its first use through the catch below.
                            JSONObject departureAirport = flightInfos.optJSONObject("departureAirport");
                            JSONObject arrivalAirport = flightInfos.optJSONObject("arrivalAirport");
                            TextView termDepartureTitleTV = v2.findViewById(R.id.departureTitleTV);
                            TextView termArrivalTitleTV = v2.findViewById(R.id.arrivalTitleTV);
                            termDepartureTitleTV.setText(AppUtils.nullToDefault(departureAirport.optString("city"), ""));
                            termArrivalTitleTV.setText(AppUtils.nullToDefault(arrivalAirport.optString("city"), ""));
                            TextView codeDepTV = v2.findViewById(R.id.codeDepartureTitleTV);
                            codeDepTV.setVisibility(View.GONE);
                            String iata = departureAirport.optString("iata");
                            if (!AppUtils.isBlank(iata)) {
                                codeDepTV.setVisibility(View.VISIBLE);
                                codeDepTV.setText(iata);
                            }
                            AppUtils.setTextOrHide((TextView) v2.findViewById(R.id.codeArrivalTitleTV), arrivalAirport.optString("iata"));
                            DateTimeFormatter bFormatter = AppUtils.getLongDateTimeFormatter(target.getContext());
                            DateTimeFormatter tFormatter = AppUtils.getTimeFormatter(target.getContext());
                            // Times are parsed as zoned values by the dialog's parseFlightTime and
                            // shown as long date, the "at" string, then time.
                            ZonedDateTime zdt = SearchFlightResultDialog.parseFlightTime("departureTime", flightInfos);
                            ZonedDateTime zdt2 = SearchFlightResultDialog.parseFlightTime("arrivalTime", flightInfos);
                            TextView dateDepTV = v2.findViewById(R.id.dateDepartureTV);
                            dateDepTV.setText(zdt.format(bFormatter) + " " + target.getString(R.string.at) + " " + zdt.format(tFormatter));
                            TextView dateArrTV = v2.findViewById(R.id.dateArrivalTV);
                            dateArrTV.setText(zdt2.format(bFormatter) + " " + target.getString(R.string.at) + " " + zdt2.format(tFormatter));
                            ImageViewWithCallBack logoView2 = v2.findViewById(R.id.headerTransportLogoIV);
                            MultiWrapper callback2 = new MultiWrapper(0.15F, 0.15F, logoView2);
                            callback2.setImageCallback(new FlightPhotoHolder(callback2));
                            // The carrier object supplies both the logo code and the displayed
                            // name. The logo uses FlightPhotoHolder as its callback instead of the
                            // saved branch's MultiWrapper.
                            JSONObject airline = flightInfos.optJSONObject("carrier");
                            String iATA = airline.optString("iata");
                            if (AppUtils.isBlank(iATA)) {
                                callback2.releaseCallback();
                            } else {
                                ImageLoader.loadUrl("picture_company_logo_img_" + iATA + ".png", ImageUrls.getAirlineLogoUrl(iATA), AppPaths.getInstance(target.getContext()).getGraphicsDir(), logoView2);
                            }
                            // Same four display outcomes as the saved branch, with the carrier
                            // name and "flightNumber".
                            String transportName2 = airline.optString("name");
                            String airlineCode2 = airline.optString("iata");
                            String transportNumber2 = flightInfos.optString("flightNumber");
                            if (!AppUtils.isBlank(airlineCode2) && !AppUtils.isBlank(transportNumber2)) {
                                transportNumber2 = airlineCode2 + " " + transportNumber2;
                            }
                            boolean isName = AppUtils.isBlank(transportName2);
                            boolean isTransportNumber = AppUtils.isBlank(transportNumber2);
                            if (!isName && !isTransportNumber) {
                                ((TextView) v2.findViewById(R.id.transportNumberValueTV)).setText(transportNumber2);
                                ((TextView) v2.findViewById(R.id.companyValueTV)).setText(transportName2);
                            } else if (AppUtils.isBlank(transportName2) && AppUtils.isBlank(transportNumber2)) {
                                v2.findViewById(R.id.compNumberTL).setVisibility(View.GONE);
                            } else if (!isName) {
                                v2.findViewById(R.id.transportNumberValueTV).setVisibility(View.GONE);
                                ((TextView) v2.findViewById(R.id.companyValueTV)).setText(transportName2);
                            } else if (!isTransportNumber) {
                                v2.findViewById(R.id.companyValueTV).setVisibility(View.GONE);
                                ((TextView) v2.findViewById(R.id.transportNumberValueTV)).setText(transportNumber2);
                            }
                            // When the search result also carries a "departure" string, it
                            // overwrites the departure date text with the medium date-time format.
                            OffsetDateTime odt = AppUtils2.parseOffsetDateTime(flightInfos.optString("departure"));
                            if (odt != null) {
                                ((TextView) v2.findViewById(R.id.dateDepartureTV)).setText(odt.format(AppUtils.getMediumDateTimeFormatter(target.getContext())));
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
                break;
            }
            case 4: { // Update arrival/departure morning toggles from preferences
                String tag = (String) outcome;
                ItineraryGeniusTowDateFragment fragment = (ItineraryGeniusTowDateFragment) target;
                if (GuideDataUtils.isFragmentGone(fragment)) {
                    return;
                }
                // Re-enables the toggles that onPrepareInternal disabled while the SKU was
                // loading.
                fragment.arrivalToggle.setEnabled(true);
                fragment.departureToggle.setEnabled(true);
                // The preference keys are suffixed with the SKU string. For example, "x" gives
                // is_arrival_in_morning_x and is_departure_in_morning_x.
                fragment.arrivalKey = "is_arrival_in_morning_" + tag;
                fragment.departureKey = com.google.android.gms.maps.model.SharedHelpers.concat("is_departure_in_morning_", tag);
                // Defaults are true for arrival and false for departure, so an unseen SKU starts
                // with a morning arrival and a non-morning departure.
                BasePlayer prefs = UserPreferences.getInstance(fragment.getContext());
                fragment.arrivalToggle.setChecked(prefs.getBooleanPref(fragment.arrivalKey, true));
                fragment.departureToggle.setChecked(prefs.getBooleanPref(fragment.departureKey, false));
                break;
            }
            case 5: {
                final ApiResponse result = (ApiResponse) outcome;
                RefreshViewModel viewModel = (RefreshViewModel) target;
                // Publishes the reply as is, including null when the API call failed or observers
                // went away.
                viewModel.publish(result);
                return;
            }
            case 6: { // Notify the listener with the saved journal stop
                TripStop stop = (TripStop) outcome;
                app.ui.JournalEditNoteDialog dlg = (app.ui.JournalEditNoteDialog) target;
                if (GuideDataUtils.isFragmentGone(dlg)) {
                    return;
                }
                // Same notification as kind 0: parent fragment first, then activity, then dismiss.
                if (dlg.getParentFragment() instanceof ValueChangeListener) {
                    ((ValueChangeListener) dlg.getParentFragment()).onValueChanged(stop.sourcePath, stop.isNew());
                } else if (dlg.getActivity() instanceof ValueChangeListener) {
                    ((ValueChangeListener) dlg.getActivity()).onValueChanged(stop.sourcePath, stop.isNew());
                }
                dlg.dismiss();
                break;
            }
            case 7: { // Request in-app purchase for provided SKU on activity
                String sku = (String) outcome;
                BaseInAppActivity activity = (BaseInAppActivity) target;
                // The purchase is requested only while the activity is still valid, using the SKU
                // loaded from the database.
                if (GuideDataUtils.isActivityInvalid(activity)) {
                    return;
                }
                activity.requestPurchase(sku);
                break;
            }
            case 8: { // Show the ad picture, or close / move on when there is none
                String[] result = (String[]) outcome;
                GuideAdsActivity target = (GuideAdsActivity) this.target;
                // A finishing activity or a missing ad image view drops the result entirely.
                if (target.isFinishing() || target.adImage == null) {
                    return;
                }
                // With no picture at all, KY_AUTO_CLOSE finishes the activity. Otherwise the
                // itinerary screen opens in its place.
                if (result == null) {
                    if (target.isFinishing()) {
                        return;
                    }
                    if (target.getIntent().getBooleanExtra("KY_AUTO_CLOSE", false)) {
                        target.finish();
                    } else {
                        ItineraryActivity.startItinerary(target, true);
                    }
                } else {
                    // The six fields are kept on the activity. Tracking reads indexes 4, 2 and 5
                    // only when the array is not empty.
                    target.adData = result;
                    if (!AppUtils.isEmptyArray(result)) {
                        String[] ad = target.adData;
                        Analytics.trackAdDisplay(ad[4], ad[2], ad[5], target.getApplicationContext());
                    }
                    // KEY_PUB_COUNT is reset to 0 each time an ad is actually shown.
                    UserPreferences.getInstance(target.getApplicationContext()).putIntPref(0, "KEY_PUB_COUNT");
                    Context appContext = target.getApplicationContext();
                    // result[3] parsed as a positive integer selects ImageUrls.getImageUrl.
                    // Otherwise an empty remote URL is passed, along with result[0] and the
                    // pictures directory.
                    int cityId = AppUtils.parseIntOrMinusOne(result[3]);
                    String url = result[0];
                    ImageLoader.loadUrl(url, cityId > 0 ? ImageUrls.getImageUrl(cityId, url) : "", AppPaths.getInstance(appContext).getPicturesDir(), target.adImage);
                    // new Handler() binds to the looper of the thread running onRelease.
                    Handler h = new Handler();
                    // After 10 seconds, a TaskDispatcher with 20 runs for this activity, which
                    // happens even if the user has left.
                    h.postDelayed(new TaskDispatcher(target, 20), 10000L);
                }
                break;
            }
            case 9: { // Submit the loaded rows to the pager
                List<PoiRow> data = (List<PoiRow>) outcome;
                BaseBrowsePoiActivity target = (BaseBrowsePoiActivity) this.target;
                if (target.isFinishing()) {
                    return;
                }
                // The page-change callback is removed before the new rows are submitted.
                target.viewPager.unregisterOnPageChangeCallback(target.pageChangeCallback);
                // TaskDispatcher(this, 22) goes to submitList along with the rows, so this task is
                // passed to the pager adapter.
                target.pagerAdapter.submitList(data, new TaskDispatcher(this, 22));
                break;
            }
            case 10: {
                String title = (String) outcome;
                GuideInfoPanelFragment panel = (GuideInfoPanelFragment) target;
                if (GuideDataUtils.isFragmentGone(panel)) {
                    return;
                }
                // A null name shows as "". The background step already turns failures into "".
                panel.titleView.setText(AppUtils.nullToDefault(title, ""));
                break;
            }
            case 11: {
                handlePasswordLinkResult(outcome);
                return;
            }
            case 13: {
                showLinkDialog(outcome);
                break;
            }
            case 14: { // Open TripActivity when online, or after the offline prompt allows it
                final Boolean result = (Boolean) outcome;
                BaseActivity target = (BaseActivity) this.target;
                // A null result means the database call gave nothing, and no screen opens.
                if (GuideDataUtils.isActivityInvalid(target) || result == null) {
                    return;
                }
                // TRUE opens TripActivity at once. FALSE opens it only when ensureNetworkOrDefer
                // returns true, with the offline message resource as its prompt.
                if (result || pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet___Please_connect_to_the_Internet_before_downloading_your_guides, target)) {
                    TripActivity.start(false, target);
                }
                break;
            }
            case 15: {
                populatePoiRadios(outcome);
                break;
            }
            case 16: {
                onListLoaded(outcome);
                break;
            }
            case 17: {
                fillActivityForm(outcome);
                break;
            }
            case 18: {
                handleImportLoginResult(outcome);
                break;
            }
            case 20: {
                forwardResult(outcome);
                break;
            }
            case 21: {
                fillTransportForm(outcome);
                break;
            }
            case 22: {
                forwardBoolean(outcome);
                break;
            }
            case 23: {
                onRefreshRequested(outcome);
                break;
            }
            case 24: {
                showAdapterList(outcome);
                break;
            }
            case 26: {
                onAddedToItineraryPoi(outcome);
                break;
            }
            case 28: {
                onAddedToItineraryBasic(outcome);
                break;
            }
            case 29: {
                onAddedToItineraryQuick(outcome);
                break;
            }
        }
    }

    /**
     * Receives each pair posted by addArgs as command[0] = code and command[1] = value, and reads
     * the code from its string form. Codes without a matching case are ignored. Each kind wraps
     * its work in a catch, so a bad value affects only that event.
     */
    @Override
    public void onExtras(Object... command) {
        switch (kind) {
            // Kind 24 passes the whole command array to the fragment without checks.
            case 24: {
                HotelAccommodationFragment fragment = (HotelAccommodationFragment) target;
                // Length and null checks, if any, are left to the fragment's handleEvent.
                fragment.handleEvent(command);
                break;
            }
            case 25: {
                CouponFragment self = (CouponFragment) target;
                if (self.isUnavailable()) {
                    return;
                }
                // Fewer than two elements or a null code ends handling, as does a fragment that is
                // gone.
                if (command == null || command.length < 2) {
                    return;
                }
                if (command[0] == null || self.isUnavailable()) {
                    return;
                }
                try {
                    // 7 carries opening hours and 121212 carries the related POI strings from kind
                    // 25's background step.
                    int event = AppUtils.parseIntOrMinusOne(command[0].toString());
                    if (event == 7) {
                        // A missing view skips the event. The text is still computed in the
                        // background.
                        if (self.openingHoursView != null) {
                            String hours = AppUtils.objectToString(command[1]);
                            boolean hasTxt = hours != null && hours.trim().length() > 0;
                            self.openingHoursView.setVisibility(hasTxt ? View.VISIBLE : View.GONE);
                            self.openingHoursView.setText(hours);
                        }
                    } else if (event == 121212) {
                        // A non-List or null value becomes an empty list, so the adapter never
                        // receives null and the list is hidden.
                        List coupons = new ArrayList<>();
                        if (command[1] != null && command[1] instanceof List) {
                            coupons = (List) command[1];
                        }
                        // Visibility is set before submitList, so an empty result hides the list
                        // even before the adapter finishes.
                        self.couponList.setVisibility(AppUtils.isEmptyList(coupons) ? View.GONE : View.VISIBLE);
                        self.couponAdapter.submitList(coupons);
                    }
                } catch (Exception ignored) {
                }
                break;
            }
            case 27: {
                TourFragment self = (TourFragment) target;
                // Unlike kind 25, this kind checks availability together with the null code
                // instead of first.
                if (command == null || command.length < 2) {
                    return;
                }
                if (command[0] == null || self.isUnavailable()) {
                    return;
                }
                try {
                    // 1115 is the audio flag, 1120 the external link, 119 the price and 120 the
                    // source URLs, posted by kind 27's background step in that order.
                    int event = AppUtils.parseIntOrMinusOne(command[0].toString());
                    switch (event) {
                        case 1115: {
                            if (self.inTripToggle == null) {
                                return;
                            }
                            // inTripButton is visible only when the value posted under 1115,
                            // poi.hasAudio, parses as true.
                            final boolean inTrip = AppUtils.parseObjectBoolean(command[1]);
                            self.inTripToggle.setChecked(inTrip);
                            self.inTripButton.setVisibility(inTrip ? View.VISIBLE : View.GONE);

                            if (inTrip && self.inTripToggle != null) {
                                self.inTripToggle.setChecked(false);
                            }
                            break;
                        }
                        case 1120: { // Update the book now button
                            ExternalLink option = (ExternalLink) command[1];
                            // optionsHolder keeps the link, possibly null, for whoever handles the
                            // book-now button.
                            self.optionsHolder = option;
                            // A null link or a blank URL hides the button, and kind 27 posts null
                            // when all four queries failed.
                            if (option == null || AppUtils.isBlank(option.url)) {
                                self.bookNowButton.setVisibility(View.GONE);
                            } else {
                                self.bookNowButton.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                        case 120: {
                            if (self.sourceView == null) {
                                return;
                            }
                            // Only a HashMap is rendered into sourceView with links. Any other
                            // value leaves it unchanged.
                            if (command[1] != null && command[1] instanceof HashMap) {
                                AppUtils.appendLinkedText(self.sourceView, (HashMap) command[1], (BaseActivity) self.getActivity());
                            }
                            break;
                        }
                        case 119: {
                            if (self.priceView == null || self.priceRow == null) {
                                return;
                            }
                            // A null price leaves the row as it was. A blank string hides both
                            // views.
                            if (command[1] != null) {
                                final String toDisplay = AppUtils.objectToString(command[1]);
                                if (AppUtils.isBlank(toDisplay)) {
                                    self.priceRow.setVisibility(View.GONE);
                                    self.priceView.setVisibility(View.GONE);
                                } else {
                                    self.priceRow.setVisibility(View.VISIBLE);
                                    self.priceView.setVisibility(View.VISIBLE);
                                    self.priceView.setText(toDisplay);
                                }
                            }
                            break;
                        }
                    }
                } catch (Exception ignored) {
                }
                break;
            }
            case 28: {
                ArticleText frag = (ArticleText) target;
                if (frag.isUnavailable()) {
                    return;
                }
                if (command == null || command.length < 2) {
                    return;
                }
                // Unlike kinds 25 and 27, availability is checked once up front and not again
                // after the code is parsed.
                if (command[0] == null) {
                    return;
                }
                try {
                    int event = AppUtils.parseIntOrMinusOne(command[0].toString());
                    switch (event) {
                        case 117: {
                            // The safety score is passed through untyped, and the fragment
                            // interprets it.
                            frag.setSafetyScore(command[1]);
                            break;
                        }
                        case 1125: {
                            // A missing documents view skips the event. hasAddress was already set
                            // in the background.
                            if (frag.documentsView == null) {
                                return;
                            }
                            List docs = new ArrayList<>();
                            if (command[1] != null && command[1] instanceof List) {
                                docs = (List) command[1];
                            }
                            frag.documentsView.setVisibility(AppUtils.isEmptyList(docs) ? View.GONE : View.VISIBLE);
                            // The second argument to submitList is null, and the docs list
                            // defaults to empty.
                            frag.documentsAdapter.submitList(docs, null);
                            break;
                        }
                        case 1126: {
                            // The voyage ids are turned into text and filled into tagsView with
                            // false.
                            String voyageIds = AppUtils.objectToString(command[1]);
                            TripUtils.fillTransportTags(frag.tagsView, voyageIds, false);
                            break;
                        }
                        case 1212: {
                            List dynamicContent = new ArrayList<>();
                            // A non-List or null value becomes an empty list, which hides the
                            // summaries view.
                            if (command[1] != null && command[1] instanceof List) {
                                dynamicContent = (List) command[1];
                            }
                            frag.summariesView.setVisibility(AppUtils.isEmptyList(dynamicContent) ? View.GONE : View.VISIBLE);
                            frag.summariesAdapter.submitList(dynamicContent);
                            break;
                        }
                    }
                } catch (Exception ignored) {
                }
                break;
            }
            default:
        }
    }

    /**
     * Sets a waiting state for kinds 4, 11 and 18 that their onRelease handling clears. Kind 4
     * re-enables the toggles, kind 11 hides the progress in handlePasswordLinkResult, and kind 18
     * stops the button in handleImportLoginResult.
     */
    @Override
    public void onPrepareInternal() {
        switch (kind) {
            // Disabled so the user cannot flip a toggle before the SKU-specific preference keys
            // are known.
            case 4: { // Disable toggles while loading
                ItineraryGeniusTowDateFragment o = (ItineraryGeniusTowDateFragment) target;
                o.arrivalToggle.setEnabled(false);
                o.departureToggle.setEnabled(false);
                break;
            }
            case 11: {
                LoginFragment body = (LoginFragment) target;
                // Progress is shown on the login fragment, and handlePasswordLinkResult hides it
                // unless the fragment is already gone.
                ActivityLauncher.showProgress(body);
                break;
            }
            case 18: {
                ImportLoginFragment body = (ImportLoginFragment) target;
                // Auto-ending is turned off so the button keeps loading until
                // handleImportLoginResult calls stopLoading.
                body.loginButton.setAutoEndLoading(false);
                body.loginButton.startLoading();
                break;
            }
        }
    }

}
