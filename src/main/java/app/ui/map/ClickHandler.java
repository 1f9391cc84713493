/*
 * Routes clicks from many screens through one View.OnClickListener. The constructor stores an
 * action code and two untyped objects, and onClick switches on that code, casting target and extra
 * to the types the chosen branch expects before it opens dialogs, activities or links, or posts
 * background tasks. Each branch returns on its own, so one branch runs per click, and any code
 * without its own case falls to the default branch, which copies a list item's label. Callers must
 * pair each code with matching object types, since a mismatch only fails at click time with a
 * ClassCastException.
 */
package app.ui.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.camera.core.impl.DayPicker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.account.UserPreferences;
import app.action.GeofenceDialogController;
import app.action.TripCheckTask;
import app.calendar.dialog.WheelDayAdapter;
import app.copyinfo.CopyInfoDialog;
import app.copyinfo.CopyItem;
import app.cruise.dialog.CruiseRouteDialog;
import app.deeplink.ManageFlightInfo;
import app.dialogs.AddToItineraryDialog;
import app.dialogs.GuideSelectionListener;
import app.dialogs.PreviewPopupDialog;
import app.dialogs.UserMessageFragment;
import app.webcontent.WebContentFragment;
import app.geo.GeoPoint;
import app.guide.article.ArticleListDialog;
import app.guide.list.GeofenceRowHolder;
import app.guide.list.GuideFallbackHolder;
import app.guide.list.GuideRowHolder;
import app.guide.list.GuideRowHolder2;
import app.guide.list.GuideTextRow;
import app.guide.list.VirtualAssistantHolder;
import app.guide.subjects.FilteredSubjectDialog;
import app.guide.util.GuideDataUtils;
import app.guide.util.GuideTask;
import itinerary.FragmentCallbacks;
import itinerary.ItineraryDayFragment;
import app.itinerary3.FlightItem;
import app.action.ActionHelper;
import app.location2.BaseFragment;
import app.map3.BaseMapFragment2;
import app.marker.MapMarker;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.messages.MessageStore;
import app.messages.CompositeHolder;
import app.messages.DependencyDao;
import app.messages.TripHeaderTextViews;
import app.browse.BrowseMode;
import app.mode.PlaceAction;
import app.nav.NavigationHelper;
import app.placecard.PlaceCardHolder;
import app.poi2.ListItem;
import app.poi2.Trip;
import mapview.MapPresenter;
import app.pricing.PriceItem;
import app.reminder.LocateTravelerDialog;
import app.riskalert.WebRiskAlertFragment;
import app.search.TripTask;
import app.shape.AppInfo;
import app.support.TaskDispatcher;
import app.support2.AppUtils2;
import app.support2.TripQueries;
import app.sync2.TripUtils;
import app.trip.holders.FlightItemHolder;
import app.trip.holders.TripMapHolder;
import app.trip.support.TripEntryController;
import app.trip.support.TripEntryLocationCallback;
import trip.ui.TripEntryViews;
import trip.ui.TripObserver;
import app.ui.holder.ClickableViewHolder;
import app.list.ItemContext;
import ui.listholder.ListItemHolder;
import app.util.AppUtils;
import app.viewmodel.MapEventsViewModel;
import app.webdialog.WebViewDialog;

import com.ceag.app.R;
import com.google.android.gms.samples.vision.barcodereader.BarcodeCaptureActivity;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.browse.list.guide.DravoLiaListActivity;
import com.velbevik.view.component.SwitchButton;
import com.velbevik.view.component.SwitchButtonSmall;
import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.view.map.gps.WaitingGPSFragment;
import com.velbevik.view.map.locate.LocateMapActivity;
import com.velbevik.view.safety.SafetyMapActivity;
import com.velbevik.view.travel.destination.TripEntryActivity;
import com.velbevik.view.travel.destination.map.TripExplorerMapActivity;
import com.zentatec.ngx.SKCoordinate;

import androidx.activity.result.ActivityResultLauncher;

import java.util.Calendar;
import java.util.Date;

import androidx.core.content.ContextCompat;

/** Shared click listener; {@code action} selects which view's click is handled. */
public final class ClickHandler implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick. It is final and set in the constructor, so one
     * instance always runs the same branch.
     */
    public final int action;
    /**
     * Primary object for the branch, usually the fragment, activity or view holder that owns the
     * clicked view. Its runtime type must match what the chosen branch casts it to.
     */
    public final Object target;
    /**
     * Secondary object the branch needs, such as a controller, a Context, a Bundle, a JSON object
     * or an EditText. Some branches check it for null and others use it directly.
     */
    public final Object extra;

    public ClickHandler(Object target, Object extra, int action) {
        this.action = action;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View v) {
        // Only action 12 sets this, from the map centre. It stays null in every other branch.
        GeoPoint localGeoPoint = null;
        // Holds -1 as the default when actions 16 and 17 read a saved time. It is also used
        // directly when the entry id is below 1.
        long l = -1L;
        switch (action) {
            case 0: {
                ListItem listItem = (ListItem) extra;
                MapFragment mapFragment = (MapFragment) target;
                if (listItem != null) {
                    // When the preview popup is shown instead, the map picker (from this place) is skipped.
                    if (!PreviewPopupDialog.showPreviewIfNeeded((BaseActivity) mapFragment.getActivity())) {
                        // Opens the map picker for this item. The accommodation flag is true only
                        // when the database lookup returns an accommodation place id above 0.
                        MapPresenter.show(
                                543,
                                listItem.id,
                                -1,
                                -500.0,
                                -500.0,
                                null,
                                Trip.findAccommodationPoiId(mapFragment.getDatabase()) > 0,
                                false,
                                mapFragment.getChildFragmentManager(),
                                mapFragment.getActivity()
                        );
                    }
                }
                return;
            }
            case 1: {
                String link = (String) this.target;

                // Blank links are ignored, so the click then does nothing.
                if (!AppUtils.isBlank(link)) {
                    AppUtils.openLink(link, -1, true, true, false, true,
                            (FragmentActivity) extra);
                }
                return;
            }
            case 3: {
                WaitingGPSFragment waitingGPSFragment = (WaitingGPSFragment)this.target;
                // Switches the stored GPS_MODE from 2 to 801 and updates the status to match. Any
                // other stored mode is left unchanged.
                if (waitingGPSFragment.settings.getIntPref(739, "GPS_MODE") == 2){
                    waitingGPSFragment.settings.putIntPref(801, "GPS_MODE");
                    waitingGPSFragment.updateStatus(801);
                }
                if(waitingGPSFragment.statusTextView != null)
                    waitingGPSFragment.statusTextView.setTextColor(ContextCompat.getColorStateList((Context)extra, R.drawable._txt_icon_dark_gray_color));
                // The view model is looked up through the fragment's activity, so the MapMarker(4)
                // event reaches observers of that activity's MapEventsViewModel.
                MapEventsViewModel mapEventsViewModel =
                        (MapEventsViewModel) GuideDataUtils.getViewModelForActivity(MapEventsViewModel.class, waitingGPSFragment.getActivity());
                mapEventsViewModel.post(new MapMarker(4));
                return;
            }
            case 4: {
                WebRiskAlertFragment webRiskAlertFragment = (WebRiskAlertFragment)this.target;
                webRiskAlertFragment.getClass();

                // The JSON extra is passed to showMap as its string form.
                webRiskAlertFragment.showMap(((org.json.JSONObject) extra).toString());

                return;
            }
            case 5: {
                GuideTextRow guideTextRow = (GuideTextRow)this.target;
                int groupId = guideTextRow.groupId;
                String groupTitle = guideTextRow.title.getText().toString();
                GeofenceDialogController geofenceDialogController = (GeofenceDialogController)extra;
                // Opens the place dialog for the row's group id inside the guide fragment held by
                // the controller.
                AppUtils2.showPoiDialog(groupId, geofenceDialogController.fragment);
                return;
            }
            case 6: {
                GuideRowHolder rowHolder = (GuideRowHolder)this.target;
                GeofenceDialogController controller = (GeofenceDialogController)extra;
                // A null controller makes the click do nothing.
                if(controller != null){
                    int id1 = rowHolder.itemId;
                    String title1 = rowHolder.titleView.getText().toString();
                    String type1 = rowHolder.type;

                    GuideActivityFragment f = controller.fragment;
                    if (GuideDataUtils.isFragmentGone(f))
                        return;

                    // The row type decides what opens, compared without regard to case. A category
                    // opens the place dialog, a list opens an article list dialog, and a single
                    // article is loaded by a TripTask posted to the callback thread. Any other
                    // type does nothing.
                    if("ancillary_article_category".equalsIgnoreCase(type1)){
                        AppUtils2.showPoiDialog(id1,f);
                    }else if("ancillary_article_list".equalsIgnoreCase(type1)){
                        ArticleListDialog.newInstance(title1, id1, 100, f.getChildFragmentManager());
                    }else if("ancillary_article".equalsIgnoreCase(type1)){
                        if(GuideDataUtils.isFragmentGone(f))return;
                        ExecutorHub.postOnCallbackThread(new TripTask(id1,f, title1));
                    }
                }
                return;
            }
            case 7: {
                int id1 = ((GuideRowHolder2)this.target).actionId;
                GuideActivityFragment guideActivityFragment1 = ((GeofenceDialogController)extra).fragment;
                // The row's action id picks the destination, and ids not matched here do nothing.
                // For 900018, barcode capture starts through the fragment's result launcher with
                // autofocus on and flash off, so the result comes back to that launcher.
                if (id1 == 900018) {
                    ActivityResultLauncher launcher = guideActivityFragment1.intentLauncher;
                    FragmentActivity fragmentActivity = GuideDataUtils.getHostActivity(guideActivityFragment1);
                    Intent intent1 = new Intent((Context)fragmentActivity, BarcodeCaptureActivity.class);
                    intent1.putExtra("AutoFocus", true);
                    intent1.putExtra("UseFlash", false);
                    GuideDataUtils.launchIntent(intent1, launcher);
                } else if (id1 == 900006) {
                    // As in action 0, the subject filter opens only when no preview popup is shown
                    // instead.
                    if (!PreviewPopupDialog.showPreviewIfNeeded(guideActivityFragment1.getActivity())) {
                        FilteredSubjectDialog.show(guideActivityFragment1.getChildFragmentManager());

                    }
                } else if (id1 == 900007) {
                    TripEntryActivity.open(guideActivityFragment1.getActivity(), true, false);
                } else if (id1 == 900008) {
                    FragmentActivity activity = guideActivityFragment1.getActivity();
                    // Returns early when the host activity is finished, before the application
                    // context is read from it.
                    if (GuideDataUtils.isActivityFinished(activity))
                        return;
                    Context context = activity.getApplicationContext();
                    Intent intent = new Intent(context, SafetyMapActivity.class);
                    // The safety map launch carries IS_RETURN_TO_GUIDE set to true.
                    intent.putExtra("IS_RETURN_TO_GUIDE", true);
                    NavigationHelper.launchActivity(activity, intent, true);
                }
                return;
            }
            case 8: {
                GeofenceRowHolder rowHolder2 = (GeofenceRowHolder)this.target;
                GeofenceDialogController controller2 = (GeofenceDialogController)extra;
                if(controller2 != null){
                    // Lets the controller show its geofence dialog or disable geofencing. It then
                    // sets the switch back to the holder's enabled field, so the tap alone does
                    // not leave the toggle flipped.
                    controller2.showGeofenceDialogOrDisable(false);
                    rowHolder2.toggle.setChecked(rowHolder2.enabled);
                }
                return;
            }
            case 9: {
                GuideFallbackHolder rowHolder3 = (GuideFallbackHolder)this.target;
                GeofenceDialogController controller3 = (GeofenceDialogController)extra;
                if(controller3 != null){
                    int id2 = rowHolder3.itemId;
                    String title2 = rowHolder3.type;

                    Fragment f2 = controller3.fragment;
                    if (GuideDataUtils.isFragmentGone(f2))
                        return;
                    Context context2 = f2.getContext();
                    // Coupon rows post a TripCheckTask. Other rows with a positive id first tidy
                    // their stored offer dates and then open the guide list. Rows with an id of 0
                    // or less, and not of coupon type, do nothing.
                    if ("coupon".equalsIgnoreCase(title2)) {
                        if (GuideDataUtils.isFragmentGone(f2))
                            return;
                        ExecutorHub.postOnCallbackThread(new TripCheckTask(f2, id2, 0));
                    } else if (id2 > 0) {
                        BasePlayer basePlayer =
                                UserPreferences.getInstance(context2);

                        // Each key is built from a fixed prefix, the item id and the app
                        // keySuffix. For example, id 42 gives a start key ending in "1000_42_"
                        // followed by the suffix.
                        String key1 = (new StringBuilder()).append("optComp_new_j8_startdate_1000_").append(id2).append("_")
                                .append(AppInfo.getInstance(context2).keySuffix).toString();
                        String key2 = (new StringBuilder()).append("optComp_new_j8_enddate_1000_").append(id2).append("_")
                                .append(AppInfo.getInstance(context2).keySuffix).toString();
                        long j1 = basePlayer.getLongPref(-1, key1);
                        long j2 = basePlayer.getLongPref(-1, key2);
                        // The cleanup runs only when at least one of the two dates is stored,
                        // since -1 means absent.
                        if (j1 != -1 || j2 != -1) {
                            Date[] arr = new Date[2];
                            Calendar calendar = Calendar.getInstance();

                            // Setting the time fields to their minima gives the first instant of
                            // today in the default time zone. Setting them to their maxima below
                            // gives 23:59:59.999 of the same day.
                            calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(Calendar.HOUR_OF_DAY));
                            calendar.set(Calendar.MINUTE, calendar.getMinimum(Calendar.MINUTE));
                            calendar.set(Calendar.SECOND, calendar.getMinimum(Calendar.SECOND));
                            calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));
                            Date date1 = calendar.getTime();

                            calendar.set(Calendar.HOUR_OF_DAY, calendar.getMaximum(Calendar.HOUR_OF_DAY));
                            calendar.set(Calendar.MINUTE, calendar.getMaximum(Calendar.MINUTE));
                            calendar.set(Calendar.SECOND, calendar.getMaximum(Calendar.SECOND));
                            calendar.set(Calendar.MILLISECOND, calendar.getMaximum(Calendar.MILLISECOND));
                            Date date2 = calendar.getTime();

                            arr[0] = date1;
                            arr[1] = date2;
                            // Drop the stored offer dates once a stored end date lies before today.
                            if (j2 != -1 && arr[0].after(new Date(j2))) {
                                basePlayer.removeKey(key1);
                                basePlayer.removeKey(key2);
                            }
                        }
                        FragmentActivity ac = f2.getActivity();
                        // The guide list opens whether or not any dates were cleared.
                        DravoLiaListActivity.openGuideList(id2, BrowseMode.GUIDE, ac);
                    }
                }
                return;
            }
            case 10: {
                VirtualAssistantHolder holder = (VirtualAssistantHolder)this.target;
                String link1 = holder.link;
                GuideActivityFragment f3 = ((GeofenceDialogController)extra).fragment;
                // The holder's link opens in a simple web view dialog on the guide fragment's
                // manager.
                WebViewDialog.showSimple(f3.getFragmentManagerSafe(), link1);
                return;
            }
            case 11: {
                BaseFragment fFront = (WebContentFragment)this.target;
                fFront.getClass();
                Bundle bundle = (Bundle)extra;
                // The copy dialog gets TRANSPORT_ID from the Bundle, or -1 when the key is absent.
                CopyInfoDialog.showCopyDialog(bundle.getInt("TRANSPORT_ID", -1), fFront.getFragmentManagerSafe());

                return;
            }
            case 12: {
                LocateMapActivity locateMapActivity = (LocateMapActivity)this.target;
                // Only a BaseMapFragment2 found under this tag can supply the centre. Otherwise
                // localGeoPoint stays null and the click does nothing.
                Fragment mapFragment = locateMapActivity.getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
                boolean bool = mapFragment instanceof BaseMapFragment2;
                if(bool){
                    localGeoPoint = ((BaseMapFragment2)mapFragment).getCenterPoint();
                }

                if(localGeoPoint != null){
                    PlaceAction MD = (PlaceAction)extra;
                    // Route modes return the centre as start_lat and start_lon, then close the
                    // activity. ADD_A_PLACE posts a TripTask with the centre and keeps the
                    // activity open. Picture and modify modes return a bundle holding the centre,
                    // the zoom and the mode name. Any other mode does nothing.
                    if(MD == PlaceAction.FOR_ROUTE_TRIP
                            || MD == PlaceAction.FOR_ROUTE_POI_DETAIL){
                        Intent intent2 = new Intent();
                        intent2.putExtra("start_lat", localGeoPoint.latitude);
                        intent2.putExtra("start_lon", localGeoPoint.longitude);
                        locateMapActivity.setResult(Activity.RESULT_OK, intent2);
                        locateMapActivity.finish();
                    }else if(MD == PlaceAction.ADD_A_PLACE){
                        ExecutorHub.postOnCallbackThread(new TripTask(locateMapActivity, localGeoPoint, 4));
                    }else if(MD == PlaceAction.LOCATION_ON_PICTURE
                            || MD == PlaceAction.MODIFY_A_PLACE){

                        Intent intent2 = new Intent();
                        Bundle bundle2 = new Bundle();
                        bundle2.putDouble("center_latitude_key", localGeoPoint.latitude);
                        bundle2.putDouble("center_longitude_key", localGeoPoint.longitude);
                        int zoomLevel = -1;
                        if(bool)
                            zoomLevel = (int)((BaseMapFragment2)mapFragment).getZoomLevel();
                        bundle2.putInt("com.velbevik.osm.views.zoom", zoomLevel);
                        // The mode's name goes back with the result, so the caller can tell which
                        // request produced it.
                        bundle2.putString("MODE_KEY", MD.toString());
                        intent2.putExtra("LOCATION_BUNDLE_KEY", bundle2);
                        locateMapActivity.setResult(Activity.RESULT_OK, intent2);
                        locateMapActivity.finish();
                    }
                }
                return;
            }
            case 14: {
                PlaceCardHolder cardHolder =  (PlaceCardHolder)this.target;
                PriceItem item = (PriceItem) cardHolder.item;
                // The highlighted flag is passed as create, together with the row's adapter
                // position, the coupon id, and the item's subject id and type.
                boolean create = cardHolder.highlighted;
                int position = cardHolder.getBindingAdapterPosition();
                GeofenceDialogController controller1= (GeofenceDialogController)this.extra;
                controller1.getClass();

                int couponId = item.getId();
                GuideActivityFragment f4 = controller1.fragment;
                if (GuideDataUtils.isFragmentGone(f4))
                    return;
                ExecutorHub.postOnCallbackThread(new GuideTask(item.subjectId, f4, couponId, create, position, item.subjectType));
                return;
            }
            case 15: {
                MessageStore cityLoader = (MessageStore)this.target;
                SwitchButtonSmall buttonSmall = (SwitchButtonSmall)cityLoader.lock;
                // Flips the small switch, then restarts the workers with a TripObserver that holds
                // the store and the activity.
                buttonSmall.setChecked(!buttonSmall.isChecked());
                final TripEntryActivity activity = (TripEntryActivity)extra;
                TripUtils.restartWorkers(false, activity, new TripObserver(cityLoader, activity, 0), v.getContext());
                return;
            }
            case 16: {
                com.google.android.material.datepicker.EightValueHolder entrySpotViews =
                   (com.google.android.material.datepicker.EightValueHolder)target;
                // Acts only while the switch is on.
                if(((SwitchButton)entrySpotViews.c).isChecked()){
                    DependencyDao dao = (DependencyDao)extra;
                    TripEntryViews tripEntrySpotViews = (TripEntryViews)dao.secondary;
                    final ManageFlightInfo fi = tripEntrySpotViews.trip;
                    TripEntryLocationCallback callback = (TripEntryLocationCallback)dao.primary;
                    TripEntryActivity activity1 = callback.activity;
                    // With no flight info, or one without a location, this starts the activity's
                    // offline dialog. Otherwise it opens the locate dialog at the coordinate, with
                    // the time saved under key.SAVE_TIME_T_TIME_ plus the id. The time is -1 when
                    // nothing is saved or the id is below 1.
                    if(fi == null || !fi.hasLocation())
                        ActionHelper.start(activity1.offlineDialog, activity1);
                    else{
                        SKCoordinate startPoint = fi.coordinate;
                        long dep = fi.id >= 1
                                ? UserPreferences.
                                getInstance(activity1.getApplicationContext()).
                                getLongPref(l, "key.SAVE_TIME_T_TIME_" + fi.id)
                                : l;
                        LocateTravelerDialog.showLocateDialog(
                                startPoint.b,
                                startPoint.a,
                                dep,activity1.getSupportFragmentManager());
                    }
                }
                return;
            }
            case 17: {
                com.google.android.material.datepicker.EightValueHolder entrySpotViews2 =
                        (com.google.android.material.datepicker.EightValueHolder)target;
                if(((SwitchButton)entrySpotViews2.a).isChecked()){
                    CompositeHolder compositeHolder = (CompositeHolder)extra;
                    TripEntryViews tripEntrySpotViews = (TripEntryViews)compositeHolder.secondary;
                    final ManageFlightInfo fi = tripEntrySpotViews.trip;
                    TripEntryLocationCallback locationCallback = (TripEntryLocationCallback)compositeHolder.primary;
                    TripEntryActivity activity1 = locationCallback.activity;
                    // Same pattern as action 16, except it also falls back to the map dialog when
                    // the info is not enabled. It reads the time under key.SAVE_TIME_ plus the id.
                    if(fi == null
                            || !fi.enabled
                            || !fi.hasLocation())
                        ActionHelper.start(activity1.mapDialog, activity1);
                    else{
                        SKCoordinate endPoint = fi.coordinate;
                        long dep = fi.id >= 1
                                ? UserPreferences.getInstance(activity1.getApplicationContext()).getLongPref(l, "key.SAVE_TIME_" + fi.id)
                                : l;
                        CruiseRouteDialog.showDialog(
                                endPoint.b,
                                endPoint.a,
                                dep,
                                activity1.getSupportFragmentManager());
                    }
                }
                return;
            }
            case 18: {
                AddToItineraryDialog addToItineraryDialog = (AddToItineraryDialog)target;
                boolean useParentFragment = false;

                try {
                    if(GuideDataUtils.isFragmentGone(addToItineraryDialog))
                        return;

                    // The parent fragment is preferred as the listener, and the activity is tried
                    // only when the parent is not one. When neither is a listener, the dialog just
                    // dismisses.
                    if (addToItineraryDialog.getParentFragment() instanceof GuideSelectionListener) {
                        useParentFragment = true;
                    }
                    DayPicker arrayHolder = (DayPicker)extra;
                    String str1;
                    if (useParentFragment) {
                        GuideSelectionListener delegate1 = (GuideSelectionListener)addToItineraryDialog.getParentFragment();
                        // currentIndex counts from 0; the listener gets days from 1, so index 0
                        // becomes day 1 and -1 stays as no selection.
                        int dayPosition = ((WheelDayAdapter)arrayHolder.nameWheel) == null ? -1 : ((WheelDayAdapter)arrayHolder.nameWheel).currentIndex;

                        if(dayPosition != -1) dayPosition++;
                        // When pendingCount is -1, the checked radio button id is sent instead.
                        // The number is turned into a string and parsed back, so for example 3
                        // reaches the listener as 3.
                        str1 = addToItineraryDialog.pendingCount == -1 ? Integer.toString(addToItineraryDialog.periodGroup.getCheckedRadioButtonId()) : Integer.toString(addToItineraryDialog.pendingCount);
                        delegate1.onGuideChosen(dayPosition, Integer.parseInt(str1));
                    } else if (addToItineraryDialog.getActivity() instanceof GuideSelectionListener) {
                        GuideSelectionListener delegate1 = (GuideSelectionListener)addToItineraryDialog.getActivity();
                        int dayPosition = ((WheelDayAdapter)arrayHolder.nameWheel) == null ? -1 : ((WheelDayAdapter)arrayHolder.nameWheel).currentIndex;

                        if(dayPosition != -1) dayPosition++;
                        str1 = addToItineraryDialog.pendingCount == -1 ? Integer.toString(addToItineraryDialog.periodGroup.getCheckedRadioButtonId()) : Integer.toString(addToItineraryDialog.pendingCount);
                        delegate1.onGuideChosen(dayPosition, Integer.parseInt(str1));
                    }
                    addToItineraryDialog.dismiss();
                } catch (Exception e) {
                    String errorMessage = AppUtils2.getErrorMessage(addToItineraryDialog.getContext());
                    TripQueries.showToast(addToItineraryDialog.getActivity(), Toast.LENGTH_LONG, errorMessage);
                }
                return;
            }
            case 19: {
                UserMessageFragment userMessageDialog = (UserMessageFragment)this.target;
                // Both ids come from the dialog's arguments. The report goes to the parent
                // fragment with the typed text, and then the dialog closes.
                int facebookSessionId = GuideDataUtils.getIntExtra(userMessageDialog.getArguments(), "facebook-session");
                String message = ((EditText)this.extra).getText().toString();
                TripUtils.sendPoiReport(facebookSessionId, GuideDataUtils.getIntExtra(userMessageDialog.getArguments(), "ID_POI_KEY"),
                        userMessageDialog.getParentFragment(), message);
                userMessageDialog.dismiss();

                return;
            }
            case 20: {
                String str1 = (String)((TripHeaderTextViews)this.target).text;
                FragmentCallbacks fragmentCallbacksHolder = (FragmentCallbacks)this.extra;

                // Only callbacks of type 0 act, and the header link opens only when the itinerary
                // day is not editable.
                switch (fragmentCallbacksHolder.type) {
                    default:
                        break;
                    case 0:
                        ItineraryDayFragment dayFragment = (ItineraryDayFragment) fragmentCallbacksHolder.target;
                        if (!dayFragment.editable) {
                            AppUtils.openLink(str1, -1, true, false, false, false, (FragmentActivity)dayFragment.getActivity());
                        }
                        break;
                }
                return;
            }
            case 21: {
                Object object = ((ClickableViewHolder)this.target).item;
                ((ItemContext)extra).onItemClicked(object);
                return;
            }
            case 27: {
                TripMapHolder holder3 = (TripMapHolder) target;

                // The bounce runs on every tap, even when the holder has no data and nothing
                // opens.
                AppUtils.animateBounce(v);
                if(holder3.data == null)return;

                TripEntryController controller3 = (TripEntryController)this.extra;
                TripEntryActivity activity3 = controller3.activity;
                // A finished activity stops the launch of the trip explorer map.
                if(GuideDataUtils.isActivityFinished(activity3))
                    return;

                Context tripMapContext = activity3.getApplicationContext();
                Intent tripMapIntent = new Intent(tripMapContext, TripExplorerMapActivity.class);
                NavigationHelper.launchActivity(activity3, tripMapIntent, true);
                return;
            }
            case 28: {
                FlightItemHolder holder4 = (FlightItemHolder) target;

                AppUtils.animateBounce(v);
                FlightItem flightItem = holder4.flight;
                TripEntryController controller4 = (TripEntryController)extra;
                // Asks the controller to load the flight item with the code 5.
                controller4.loadTripItem(5, flightItem);
                return;
            }
            default: {
                // Every action code without its own case lands here, for example 2, 13 or 22. The
                // label is copied, and a TaskDispatcher built with code 22 is passed to the copy
                // call.
                CopyItem copyItem = (CopyItem)((ListItemHolder)this.target).item;
                String str2 = copyItem.label;
                ItemContext holder5 = (ItemContext)this.extra;
                AppUtils.copyToClipboard(str2, new TaskDispatcher(holder5, copyItem, 22), v);
                return;
            }
        }
    }
}
