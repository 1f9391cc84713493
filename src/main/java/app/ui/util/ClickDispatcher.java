/*
 * Routes a view click to one of many screen actions, chosen by an integer kind fixed at
 * construction and applied to a target object cast to the type that kind expects. Some branches
 * act on the target directly, for example by dismissing a dialog, clearing a search or reloading
 * data. Others post a task to ExecutorHub's callback or main thread, or write to Firestore. Kinds
 * without their own case (4, 6, 7, negatives and anything above 28) fall to the default branch. A
 * kind paired with the wrong target type throws ClassCastException only when the click happens.
 */
package app.ui.util;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.action.ActionHelper;
import app.airport.ActivityDialog;
import app.airport.OnlineCheckInWaitingDialog;
import app.airport.TransportFragment;
import app.calendar.CalendarEventDialogFragment;
import ui.spans.WaitingViewHolder;
import app.contacts.list.ContactsListDialog;
import app.dialogs.DialogFragmentBase;
import app.journal3.DispatchTask;
import app.calendar.editor.EventEditorDialog;
import app.media.ExecutorHub;
import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.ui.itinerary.CreateItineraryDialog;
import app.journal.ui2.JournalFragment;

import login.dialog.RegisterDialog;
import app.map3.BaseMapFragment;
import app.map.view.BrowserMapView;
import app.map.browser2.MapsforgeBrowserFragment;
import app.map.subject.MapSubjectFragment;
import app.nav.ActionTask;
import app.nav.NavigationHelper;
import app.poi2.ArticleDescription;
import app.poi2.Poi;
import app.guide.poi.PoiDetailFragment;
import app.shiplocation.ShipLocationReminderFragment;
import app.days.SwapDaysDialog;
import app.journal.ui.JournalShareLinkDialog;
import app.journal.ui.ShareTripLinkFragment;
import app.map.browser.SkMapBrowserFragment;
import app.search2.SearchStreetFragment;
import app.guide.subjects.SubjectSelectionFragment;
import app.action.AsyncActionTask;
import app.action.EpubDocLoadTask;
import app.transport2.BaseTransportModeFragment;
import app.transport2.TransportModeListener;
import app.util.Analytics;
import util.AppUtils;
import app.viewer.EpubFragment;
import app.webdialog.WebViewDialog;

import com.ceag.app.R;
import com.google.firebase.firestore.FirebaseFirestore;
import com.velbevik.ar.AugmentedRealityActivity;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.browse.map.BaseDravoLiaMapActivity;
import com.velbevik.view.browse.map.guide.DravoLiaListMapFragment;
import com.velbevik.view.browse.map.guide.DravoLiaMapActivity;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.itinerary.suggested.SuggestedItineraryActivity;
import com.velbevik.view.journal.JournalViewFragment;
import com.velbevik.view.travel.destination.agency.GuideYourAgencyActivity;
import com.velbevik.view.travel.trip.fragment.TripFragment;

import java.util.HashMap;

// Runs the click action selected by kind on the target object.
public final class ClickDispatcher implements View.OnClickListener {
  /**
   * Selects the branch in onClick; nothing checks at construction that it matches the target's
   * type.
   */
  public final int kind;
  /**
   * Cast in onClick to the type the chosen branch expects; for kind 18 it is a DispatchTask
   * wrapping the real fragment.
   */
  public final Object target;

  /**
   * Arguments come target first, then kind, the reverse of the field order.
   */
  public ClickDispatcher(Object target, int kind) {
    this.kind=(kind);
    this.target=(target);
  }

  @Override
  public final void onClick(View view) {
    int visible=0;
    Object obj=(target);
    switch (kind) {
      case 0:
        AugmentedRealityActivity augmentedRealityActivity = (AugmentedRealityActivity) obj;
        GuideActivity.launchGuide(augmentedRealityActivity);
        return;
      case 1:
        DialogFragmentBase baseDialog = (DialogFragmentBase) obj;
        baseDialog.dismiss();
        return;
      case 2:
        SearchStreetFragment searchStreetFragment = (SearchStreetFragment) obj;
        searchStreetFragment.searchInput.setText("");
        // INVISIBLE hides the bar but keeps its layout space, so the search row does not shift.
        searchStreetFragment.progressBar.setVisibility(View.INVISIBLE);
        searchStreetFragment.setQuery("");
        return;
      case 3:
        TripFragment tripFragment = (TripFragment) obj;
        FragmentActivity activity = tripFragment.getActivity();
        // Action task 8 is posted only when the activity is still usable and ensureNetworkOrDefer
        // reports success; otherwise the click posts nothing.
        if (!GuideDataUtils.isActivityInvalid(activity) && pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, activity)) {
          ExecutorHub.postOnCallbackThread(new ActionTask(8, activity));
        }
        return;
      case 5:
        ShipLocationReminderFragment shipLocationReminderFragment = (ShipLocationReminderFragment) obj;
        // Starts the fragment's tracker action, passing the fragment itself as the second
        // argument.
        ActionHelper.start(shipLocationReminderFragment.tracker, shipLocationReminderFragment);
        return;
      case 8:
        CreateItineraryDialog createItineraryDialog = (CreateItineraryDialog) obj;
        // The analytics event is logged before DispatchTask code 11 is posted for this dialog on
        // the callback thread.
        app.util.Analytics2.trackEvent(createItineraryDialog.getContext(), "create itinerary");
        ExecutorHub.postOnCallbackThread(new DispatchTask(createItineraryDialog, 11));
        return;
      case 9:
        // Using the child fragment manager ties the share dialog to the journal view fragment
        // rather than its activity.
        JournalShareLinkDialog.showJournalShareDialog(((JournalViewFragment) obj).getChildFragmentManager());
        return;
      case 10:
        EventEditorDialog eventEditorDialog = (EventEditorDialog) obj;
        eventEditorDialog.dismiss();
        return;
      case 11:
        PoiDetailFragment poiDetailFragment = (PoiDetailFragment) obj;
        // Nothing happens once the fragment is gone; otherwise the map view is reactivated and the
        // POI's row id, POI id and add button go to the host activity.
        if (!GuideDataUtils.isFragmentGone(poiDetailFragment)) {
          // findFragmentByTag returns null when no fragment has this tag, and instanceof on null
          // is false, so the map step is then skipped.
          Fragment mapHostFragment = poiDetailFragment.getFragmentManagerSafe().findFragmentByTag("CURRENT_FRAGMENT_MAP");
          if (mapHostFragment instanceof MapsforgeBrowserFragment) {
            ((BrowserMapView) ((MapsforgeBrowserFragment) mapHostFragment).mapView).setActive(true);
          }
          // The item action runs only when the host activity is a BaseDravoLiaMapActivity.
          if (poiDetailFragment.getActivity() instanceof BaseDravoLiaMapActivity) {
            BaseDravoLiaMapActivity baseDravoLiaMapActivity = (BaseDravoLiaMapActivity) poiDetailFragment.getActivity();
            Poi poi = poiDetailFragment.poi;
            baseDravoLiaMapActivity.onItemAction(poi.rowId, poi.poiId, poiDetailFragment.addButton);
            return;
          }
          return;
        }
        return;
      case 12:
        ContactsListDialog contactsListDialog = (ContactsListDialog) obj;
        contactsListDialog.dismiss();
        return;
      case 13:
        ((SubjectSelectionFragment) obj).loadSubjects();
        return;
      case 14:
        SwapDaysDialog actionRow = (SwapDaysDialog) obj;
        // The task receives the dialog config's kind, the dialog, its itemId and the fixed code 5.
        int i2 = actionRow.config.kind;
        ExecutorHub.postOnCallbackThread(new AsyncActionTask(i2, actionRow, actionRow.itemId, 5));
        return;
      case 15:
        ((SuggestedItineraryActivity) obj).stopRefreshing();
        return;
      case 16:
        ShareTripLinkFragment shareTripLinkFragment = (ShareTripLinkFragment) obj;
        // Logs the event, posts action 5 on the main thread only if the activity is valid, then
        // dismisses or goes back whether or not that check passed.
        Analytics.logEvent(shareTripLinkFragment.getContext(), -1, "itinerary");
        // Unchecked cast: a host activity that is not a BaseActivity throws here before anything
        // is posted.
        BaseActivity baseActivity = (BaseActivity) shareTripLinkFragment.getActivity();
        if (!GuideDataUtils.isActivityInvalid(baseActivity)) {
          ExecutorHub.postOnMainThread(new app.journal.ui2.ActionTask(baseActivity, 5));
        }
        shareTripLinkFragment.dismissOrGoBack();
        return;
      case 17:
        ((SkMapBrowserFragment) obj).refreshMap();
        return;
      case 18:
        // The target's own target must be a BaseTransportModeFragment. The parent fragment takes
        // precedence over the activity as listener, and only the first match receives mode 4; with
        // neither, the click is ignored.
        Fragment fragmentRef = (BaseTransportModeFragment) ((DispatchTask) obj).target;
        if (fragmentRef.getParentFragment() instanceof TransportModeListener) {
          ((TransportModeListener) fragmentRef.getParentFragment()).onModeChanged(4);
          return;
        } else if (fragmentRef.getActivity() instanceof TransportModeListener) {
          ((TransportModeListener) fragmentRef.getActivity()).onModeChanged(4);
          return;
        } else {
          return;
        }
      case 19:
        EpubFragment viewerFragment = (EpubFragment) obj;
        int i4 = viewerFragment.documentId;
        String str = viewerFragment.url;
        FragmentActivity activity2 = viewerFragment.getActivity();
        // The load task gets the fragment's document id and url, the flag true, and the current
        // activity, which getActivity returns as null if the fragment is detached.
        ExecutorHub.postOnCallbackThread(new EpubDocLoadTask(i4, str, true, activity2));
        return;
      case 20:
        CalendarEventDialogFragment calendarEventDialogFragment = (CalendarEventDialogFragment) obj;
        calendarEventDialogFragment.dismiss();
        return;
      case 21:
        FragmentManager childFragmentManager = ((BaseMapFragment) obj).getChildFragmentManager();
        // Dismissing any dialog already shown under this tag keeps a single MapSubjectFragment on
        // screen. The new one reuses the class name as its tag, so the next click finds and
        // replaces it.
        DialogFragmentBase.dismissByTag(childFragmentManager, MapSubjectFragment.class.getName());
        MapSubjectFragment mapSubjectFragment = new MapSubjectFragment();
        // Style 0 is DialogFragment.STYLE_NORMAL, paired here with a translucent theme.
        mapSubjectFragment.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
        mapSubjectFragment.show(childFragmentManager, MapSubjectFragment.class.getName());
        return;
      case 22:
        GuideYourAgencyActivity guideYourAgencyActivity = (GuideYourAgencyActivity) obj;
        Context applicationContext = guideYourAgencyActivity.getApplicationContext();
        WebViewDialog.showWithHeader(guideYourAgencyActivity.getString(R.string.About), ArticleDescription.queryFirstText(6, guideYourAgencyActivity.getDb(), true), "file://" + AppPaths.getInstance(applicationContext).getDataDir() + "/files", false, true, guideYourAgencyActivity.getSupportFragmentManager());
        return;
      case 23:
        FragmentActivity activity3 = ((Fragment) obj).getActivity();
        // The cast is to plain Fragment, so any fragment can be the target. Navigation is skipped
        // when its activity is finished.
        if (!GuideDataUtils.isActivityFinished(activity3)) {
          NavigationHelper.startActivityOf(activity3, DravoLiaMapActivity.class, true);
          return;
        }
        return;
      case 24:
        String str2 = ((WaitingViewHolder) obj).key;
        // A blank key means there is no message document to mark, so the click does nothing.
        if (!app.util.AppUtils.isBlank(str2)) {
          FirebaseFirestore instance = FirebaseFirestore.getInstance();
          HashMap hashMap = new HashMap();
          hashMap.put("deleted", true);
          // The message is soft-deleted by setting only its deleted field to true. Firestore
          // update leaves other fields untouched and fails if the document does not exist.
          instance.document("apps/ceag_app/messages/" + str2).update(hashMap);
          return;
        }
        return;
      case 25:
        DravoLiaListMapFragment dravoLiaListMapFragment = (DravoLiaListMapFragment) obj;
        dravoLiaListMapFragment.dismissOrGoBack();
        return;
      case 26:
        RegisterDialog registerDialog = (RegisterDialog) obj;
        registerDialog.dismiss();
        return;
      case 27:
        ((JournalFragment) obj).syncJournal();
        return;
      case 28:
        // ActivityDialog is assignable to TransportFragment, so the action runs with that
        // fragment's actionHelper.
        TransportFragment transportFragment = (ActivityDialog) obj;
        ActionHelper.start(transportFragment.actionHelper, transportFragment);
        return;
      default:
        // Every kind without its own case lands here, so the target must then be an
        // OnlineCheckInWaitingDialog or the cast throws.
        OnlineCheckInWaitingDialog onlineCheckInWaitingDialog = (OnlineCheckInWaitingDialog) obj;
        onlineCheckInWaitingDialog.dismiss();
        break;
    }
  }
}
