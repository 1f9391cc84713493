/*
 * Routes a click to one of many unrelated handlers chosen by an integer code, using two loosely
 * typed objects stored in the listener. Each branch casts target and host to the types it expects,
 * reads ids and flags from them, and then shows a dialog fragment with a filled Bundle, dispatches
 * an event, calls a method on the host, or copies text to the clipboard. Several dialog branches
 * first dismiss a fragment by tag, mostly the tag they then show under, so at most one copy is
 * visible. Every branch returns at its end, and codes without a case of their own fall through to
 * the date-tab branch.
 */
package app.trip.order;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import app.mapview.AccommodationAdapter;

import app.action.ActionHelper;

import app.list.ActivityItem;


import adapter.BaseFragmentPagerAdapter;
import app.list.ItemContext;

import app.transport.TransportDialog;

import app.ui.util.ArInsetsListener;
import app.ui.util.ItemRegistry;

import app.article.ArticleItem;

import app.webdialog.WebViewDialog;

import app.poi3.ArticleImage;
import app.poi3.GlideRegistry;
import app.poi3.SuggestedToursFragment;
import app.poi3.ArticleText;
import app.poi3.CouponFragment;
import app.poi3.HotelAccommodationFragment;

import app.ar.ui.ArOverlayViews;

import callbacks.RowActionCallback;

import com.bumptech.glide.MultiRoleHolder;
import com.ceag.app.R;
import com.velbevik.ar.AugmentedRealityActivity;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.browse.map.BaseDravoLiaMapActivity;
import com.velbevik.view.component.SwitchButtonSmall;
import com.velbevik.view.itinerary.ItineraryFragment;
import com.velbevik.view.settings.app.GeneralSettingsFragment;
import com.velbevik.view.travel.notification.badge.BadgeNotificationPermissionViewFragment;

import app.reservation.ReservationItem;


import app.media.ExecutorHub;
import app.account.UserPreferences;


import datalist.DataListDialog;

import app.date.DateAdapter;
import app.date.DateViewHolder;

import app.dialogs.AlertDialogFragment;
import app.dialogs.DialogFragmentBase;

import mediasession.CallbackDispatcher;

import app.transport.DownloadOutcome;


import app.expense.Expense;


import app.expense3.ExpenseListDialog;

import tj.ExpenseListAdapter;

import expense.item.ExpenseViewHolder;


import favorites.FavoritesFragment;

import app.airport.FlightDetailFragment;

import app.flight2.FlightInfoFragment;

import app.flight.SearchFlightResultDialog;

import geofence.GeofenceItem;

import app.guide.coupon.PurchaseRequester;
import app.guide.coupon.GuideCouponListFragment;

import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;

import app.handlers.TaskHandler;

import app.ui.holder.ClickableViewHolder;

import itinerary.FragmentCallbacks;
import itinerary.ItineraryDayFragment;

import app.itinerary4.ItineraryFragmentListener;

import java.util.Locale;

import app.journal5.JournalItem;

import app.journal4.JournalMainResultListener;

import journalmain.JournalMainHolder;

import listeners.ItemSelectionListener;

import app.nav.NavigationHelper;

import app.poi.nearby.NearbyPoiFragment;



import app.poi2.GuideItem2;
import app.poi2.Poi;

import app.browser.poi.PoiBrowserHolder;


import app.guide.poi.PoiDetailFragment;

import app.listeners.PoiDialog;




import app.poi.model.PoiListItem;
import app.poi.model.PoiViewHolder;
import app.poilist.PoiItemHandler;
import app.poisearch.PoiSearchFragment;
import app.search.SearchEvent;
import map.GuideMapViewModel;


import app.poi.adapter.PoiTitleViewHolder;


import app.dispatch3.CallbackHandler;


import app.tours.SuggestedTourViewHolder;

import app.traveler.TravelerItem;
import app.traveler.TravelerViewHolder;

import app.util.Analytics;
import app.util.AppSettings;
import app.util.AppUtils;
import app.ui5.ButtonViewHolder;
import app.util.MultiTaskRunner;

import viewmodel.BaseEventViewModel;

import app.visit.ReOrderDialog;
import app.visit.VisitSwitchDialog;

import app.reorder.ReorderController;


import app.journal.ui.ShareTripLinkFragment;

/**
 * Shared click listener; {@code actionId} selects which handler runs for the bound target and host.
 */
public final class MultiActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. The values 2, 3, 8, 11, 13 and 15, and anything below 0 or
     * above 28, have no case and run the default branch, which then needs a DateViewHolder target
     * and a CallbackDispatcher host.
     */
    public final int actionId;
    /**
     * Typed Object because its role changes per branch: a Context, a listener or controller, a
     * FragmentManager, a JSON object, a String or a View. A value of the wrong type for the chosen
     * code only fails, with ClassCastException, when the view is clicked.
     */
    public final Object host;
    /**
     * Mostly the view holder, fragment or dialog that owns the clicked view; in case 25 it is
     * instead the JSONArray to display.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        String emptyText = null;
        int gone = 8;
        Object host = this.host;
        Object target = this.target;

        switch (actionId) {
            case 0: {
                TripOrderDialog dialog = (TripOrderDialog) target;
                AppSettings settings = AppSettings.getInstance((Context) host);
                // host must be a Context here because it goes to AppSettings.getInstance. The flag
                // picks between showing ReOrderDialog and calling ActionHelper.start; this branch
                // itself never dismisses the trip-order dialog.
                if (settings.hasAccommodation) {
                    FragmentManager fragmentManager = dialog.getDialogFragmentManager();
                    DialogFragmentBase.dismissByTag(fragmentManager, "loading");
                    ReOrderDialog reOrderDialog = new ReOrderDialog();
                    reOrderDialog.setStyle(1, R.style.DialogStyle);
                    Bundle args = new Bundle();
                    // Same bundle key as the swap-day dialog uses, with a different integer; the
                    // value is passed on unchanged.
                    args.putInt("facebook-session", 56100);
                    args.putBoolean("KEY_BTN_AUTO_DISMISS", true);
                    reOrderDialog.setArguments(args);
                    reOrderDialog.show(fragmentManager, ReOrderDialog.class.toString());
                } else {
                    ActionHelper.start(dialog.tracker, dialog);
                }
                return;
            }
            case 1: {
                NearbyPoiFragment fragment = (NearbyPoiFragment) target;
                BaseFragmentPagerAdapter pagerAdapter = fragment.pagerAdapter;
                // The null checks on adapter, pager and current item, and the subjectId > 0 test,
                // only guard the preference write; refreshPois below runs in every case. For
                // example, an item with subjectId 0 writes nothing and just refreshes.
                if (pagerAdapter != null) {
                    ViewPager2 viewPager = fragment.viewPager;
                    if (viewPager != null) {
                        GuideItem2 item = (GuideItem2) pagerAdapter.getItemAt(viewPager.getCurrentItem());
                        if (item != null) {
                            int subjectId = item.subjectId;
                            if (subjectId > 0) {
                                UserPreferences preferences = UserPreferences.getInstance((Context) host);
                                int keyPrefix = AccommodationAdapter.KEY_PREFIX;
                                // The key is built from subjectId and the CONF_SUBJECT_ prefix,
                                // then lowercased with the device's default locale before true is
                                // stored under it.
                                preferences.putBooleanPref(android.support.v4.media.StringHelpers.prefixed(subjectId, "CONF_SUBJECT_")
                                        .toLowerCase(Locale.getDefault()), true);
                            }
                        }
                    }
                }
                fragment.refreshPois();
                return;
            }
            case 4: {
                JournalItem journalItem = (JournalItem) ((JournalMainHolder) target).item;
                JournalMainResultListener listener = (JournalMainResultListener) host;
                String entryId = journalItem.entryId;
                // The handler is tied to the listener with code 11 and the runner receives the
                // journal entry id and code 10; the work is posted through ExecutorHub rather than
                // run inside onClick.
                TaskHandler handler = new TaskHandler(listener, 11);
                Context context = listener.fragment.getContext();
                // A fragment with no Context skips the post entirely, so the handler built above
                // is never used and no result arrives.
                if (context != null) {
                    ExecutorHub.postOnCallbackThread(new MultiTaskRunner(context, entryId, handler, 10));
                }
                return;
            }
            case 5: {
                PoiTitleViewHolder holder = (PoiTitleViewHolder) target;
                // rowId comes from the holder's callback while the POI ids come from the
                // ArticleImage fragment's poi, which must be non-null here.
                int rowId = holder.callback.rowId;
                int position = holder.position;
                ArticleImage fragment = ((GlideRegistry) host).fragment;
                Poi poi = fragment.poi;
                int poiId = poi.poiId;
                int shareId = poi.shareId;
                int subjectId = poi.subjectId;
                FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                // Cases 5, 14 and 16 call PoiDialog.createArgs with the same twenty-argument
                // layout: a leading code, five id slots, a selection flag, the position, two
                // -500.0 doubles, the subject id, three nulls, three -1 ints and three flags. They
                // differ only in the leading code and in what fills the id slots and the flag.
                PoiDialog.show4(PoiDialog.createArgs(15200430, rowId, poiId, shareId, -1, -1, false, position, -500.0, -500.0,
                        subjectId, null, null, null, -1, -1, -1, true, false, false), childFragmentManager);
                return;
            }
            case 6: {
                PoiViewHolder holder = (PoiViewHolder) target;
                // getBindingAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder
                // has no bound position; that value goes into the event unchanged.
                int position = holder.getBindingAdapterPosition();
                // The event's enabled flag reports whether the holder's image slider has finished
                // loading.
                boolean enabled = holder.imageSlider.loaded;
                PoiListItem listItem = (PoiListItem) holder.item;
                PoiSearchFragment fragment = ((PoiItemHandler) host).fragment;
                // A detached fragment sends nothing. Otherwise the event carries the item's id,
                // subject id and type, list name and close-on-select flag to the GuideMapViewModel
                // fetched for the fragment's activity, so observers outside this fragment can
                // react.
                if (!GuideDataUtils.isFragmentDetached(fragment)) {
                    int id = listItem.getId();
                    String listName = fragment.listName;
                    BaseEventViewModel viewModel = (GuideMapViewModel) GuideDataUtils.getViewModelForActivity(GuideMapViewModel.class, fragment.getActivity());
                    boolean closeOnSelect = fragment.closeOnSelect;
                    SearchEvent event = new SearchEvent(1);
                    event.extra = null;
                    event.itemId = id;
                    event.position = position;
                    event.subjectId = listItem.subjectId;
                    event.enabled = enabled;
                    event.subjectType = listItem.subjectType;
                    event.listName = listName;
                    event.closeOnSelect = closeOnSelect;
                    viewModel.dispatch(event);
                    // The list is closed only after the event has been dispatched, and only when
                    // the fragment's closeOnSelect flag is set.
                    if (fragment.closeOnSelect) {
                        fragment.closeList();
                    }
                }
                return;
            }
            case 7:
                // host must be a TaskHandler; its onCopied method is passed as the copy callback,
                // along with the clicked view.
                AppUtils.copyToClipboard(((ButtonViewHolder) target).primaryText.getText().toString(), ((TaskHandler) host)::onCopied, view);
                return;
            case 9: {
                listitem.BaseItemViewHolder holder = (listitem.PoiViewHolder) target;
                // The switch dialog opens only for a row whose endTime is below 1 or for the last
                // row: endTime 0 opens it, while endTime 5 on a middle row does nothing.
                if (holder.endTime < 1 || holder.isLast) {
                    int dayPeriod = holder.dayPeriod;
                    int rowType = holder.rowType;
                    int id = holder.id;
                    int startTime = holder.startTime;
                    String title = holder.title;
                    FragmentManager fragmentManager = ((ReorderController) host).host.getHostFragmentManager();
                    // A VisitSwitchDialog already showing under the same tag is dismissed first,
                    // so repeated taps leave a single instance.
                    DialogFragmentBase.dismissByTag(fragmentManager, VisitSwitchDialog.class.toString());
                    VisitSwitchDialog dialog = new VisitSwitchDialog();
                    dialog.setStyle(1, R.style.DialogStyle);
                    Bundle args = new Bundle();
                    args.putInt("facebook-session", -10000);
                    args.putInt("KY_PERIOD", dayPeriod);
                    // Keys and fields do not pair by name: rowType goes under KY_CURRENT_SUBJECT
                    // and startTime under KY_ID_VISIT, and the receiving dialog reads them by
                    // these keys.
                    args.putInt("KY_CURRENT_SUBJECT", rowType);
                    args.putInt("ID_POI_KEY", id);
                    args.putInt("KY_ID_VISIT", startTime);
                    args.putString("ZA_ZNAME", title);
                    dialog.setArguments(args);
                    dialog.show(fragmentManager, VisitSwitchDialog.class.toString());
                }
                return;
            }
            case 10: {
                // The selected TravelerItem is handed to the host listener; no other state is
                // changed in this branch.
                TravelerViewHolder holder = (TravelerViewHolder) target;
                TravelerItem traveler = (TravelerItem) holder.item;
                holder.getItemViewType();
                ((ItemSelectionListener) host).onItemSelected(traveler);
                return;
            }
            case 12: {
                ArOverlayViews overlay = (ArOverlayViews) target;
                // Both panels are hidden and the static ItemRegistry.selectedIndex is cleared to
                // -1 before refreshOverlay runs, so the refresh happens with no item selected.
                overlay.panelView.setVisibility(View.GONE);
                ItemRegistry.selectedIndex = -1;
                overlay.bottomPanel.setVisibility(View.GONE);
                ArInsetsListener listener = (ArInsetsListener) host;
                int defaultMode = AugmentedRealityActivity.DEFAULT_MODE;
                listener.activity.refreshOverlay();
                return;
            }
            case 14: {
                SuggestedTourViewHolder holder = (SuggestedTourViewHolder) target;
                Poi item = holder.item;
                int rowId = item.rowId;
                int poiId = item.poiId;
                int position = holder.position;
                boolean selected = holder.selected;
                ArticleImage fragment = ((SuggestedToursFragment) host).fragment;
                Poi poi = fragment.poi;
                int fragmentPoiId = poi.poiId;
                int cityId = poi.cityId;
                int subjectId = poi.subjectId;
                FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                // Unlike case 5, this passes the holder's selected flag plus the fragment poi's
                // own id and city id, with -1 in the share-id slot.
                PoiDialog.show4(PoiDialog.createArgs(41000, rowId, poiId, -1, fragmentPoiId, cityId, selected, position, -500.0, -500.0,
                        subjectId, null, null, null, -1, -1, -1, true, false, false), childFragmentManager);
                return;
            }
            case 16: {
                PoiBrowserHolder holder = (PoiBrowserHolder) target;
                int poiId = holder.poiId;
                int position = holder.position;
                GuideCouponListFragment fragment = ((PurchaseRequester) host).owner;
                int subjectId = fragment.subjectId;
                FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                // The subject id comes from the coupon list fragment reached through the host's
                // owner field, and the holder's POI id fills the slot that case 5 uses for its row
                // id.
                PoiDialog.show4(PoiDialog.createArgs(1520040, poiId, -1, -1, -1, -1, false, position, -500.0, -500.0, subjectId,
                        null, null, null, -1, -1, -1, true, false, false), childFragmentManager);
                return;
            }
            case 17: {
                PoiDetailFragment fragment = (PoiDetailFragment) target;
                int rowId = fragment.poi.rowId;
                // Case 17: adding to the trip needs a rowId of at least 1 and a
                // BaseDravoLiaMapActivity host; otherwise the click does nothing.
                if (rowId >= 1 && fragment.getActivity() instanceof BaseDravoLiaMapActivity) {
                    ((BaseDravoLiaMapActivity) fragment.getActivity()).onAddToTrip(rowId, fragment.index, fragment.highlighted);
                }
                return;
            }
            case 18: {
                ShareTripLinkFragment dialog = (ShareTripLinkFragment) target;
                if (pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, dialog)) {
                    String url = "https://" + (String) host;
                    NavigationHelper.openUrlWithFallback((BaseActivity) dialog.getActivity(), url);
                    dialog.dismissOrGoBack();
                }
                return;
            }
            case 19: {
                GeneralSettingsFragment fragment = (GeneralSettingsFragment) target;
                // Case 19: with permission granted, the settings alert shows only if both context
                // and fragment manager exist. Without permission, the fragment's
                // notificationHelper is handed on.
                if (AppUtils.hasNotificationPermission((Context) host)) {
                    Context context = GuideDataUtils.getContextOf(fragment);
                    if (context != null) {
                        FragmentManager fragmentManager = GuideDataUtils.getFragmentManagerOf(fragment);
                        if (fragmentManager != null) {
                            AlertDialogFragment.showWithNegative(59800, context.getString(R.string.Get_notified__),
                                    context.getString(R.string.Cancel), context.getString(R.string.Settings),
                                    context.getString(R.string.Turn_on_notifications_to_receive_real_time_alerts_and_personalized_assistance_notification_features_to_keep_yourself_updated_about_flight_changes_or_trip_details),
                                    null, fragmentManager);
                        }
                    }
                } else {
                    MultiRoleHolder.showNotificationPrompt(false, fragment.notificationHelper, fragment);
                }
                return;
            }
            case 20: {
                ui.holder.ItemViewHolder holder = (ui.holder.ItemViewHolder) target;
                // Case 20: a null or blank address copies nothing.
                if (!AppUtils.isBlank(((ReservationItem) holder.item).email)) {
                    String text = ((ReservationItem) holder.item).email;
                    ItemContext itemContext = (ItemContext) host;
                    AppUtils.copyToClipboard(text, new RowActionCallback(holder, itemContext, 22), view);
                }
                return;
            }
            case 21: {
                ExpenseViewHolder holder = (ExpenseViewHolder) target;
                // The bounce animation plays on every tap, even when host is null and no editor
                // opens.
                AppUtils.animateBounce(view);
                app.ui3.CallbackDispatcher callback = (app.ui3.CallbackDispatcher) host;
                if (callback != null) {
                    // The editor is told which expense to open by its localId, and the dialog is
                    // reached through the dispatcher's target field.
                    String expenseId = holder.expense.localId;
                    ((ExpenseListDialog) callback.target).showEditor(expenseId);
                }
                return;
            }
            case 22: {
                // The expense is removed straight from the adapter found as the CallbackHandler's
                // target; this branch asks for no confirmation.
                Expense expense = ((ExpenseViewHolder) target).expense;
                ((ExpenseListAdapter) ((CallbackHandler) host).target).removeItem(expense);
                return;
            }
            case 23: {
                FragmentManager childFragmentManager = ((FlightDetailFragment) target).getChildFragmentManager();
                DialogFragmentBase.dismissByTag(childFragmentManager, FlightInfoFragment.class.toString());
                FlightInfoFragment dialog = new FlightInfoFragment();
                // The host JSONObject is stored as its string form under KY_DATA because a Bundle
                // cannot hold a JSONObject directly.
                dialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
                Bundle args = new Bundle();
                args.putString("KY_DATA", ((org.json.JSONObject) host).toString());
                dialog.setArguments(args);
                dialog.show(childFragmentManager, FlightInfoFragment.class.toString());
                return;
            }
            case 24: {
                Fragment fragment = (app.airport.FlightDetailsFragment) target;
                DownloadOutcome outcome = (DownloadOutcome) host;
                ArticleItem article = outcome.article;
                // An outcome with an article shows it as HTML; an outcome without one falls back
                // to the transport dialog for the airport.
                if (article != null) {
                    int id = article.id;
                    Analytics.trackArticle(fragment.getContext(), id, article.title);
                    String subtitle = article.subtitle;
                    // Newlines become <br/> so line breaks survive HTML rendering; two lines
                    // joined by a newline arrive as the same two lines joined by <br/>. A null
                    // subtitle passes emptyText, which is null.
                    String html = subtitle != null ? subtitle.replace("\n", "<br/>") : emptyText;
                    // Relative resources in the HTML resolve against the app's graphics directory
                    // through this file: base URL.
                    String baseUrl = "file://" + AppPaths.getInstance(fragment.getContext()).getGraphicsDir();
                    FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                    WebViewDialog.showWithHeader(article.title, html, baseUrl, false, true, childFragmentManager);
                } else {
                    // The key is built from the outcome's IATA code and the _airport suffix and is
                    // stored as AR_KEY2, next to the integer 41 under AR_KEY.
                    String airportKey = android.support.v4.media.StringHelpers.appendText(new StringBuilder(), outcome.iata, "_airport");
                    FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                    DialogFragmentBase.dismissByTag(childFragmentManager, TransportDialog.class.toString());
                    TransportDialog dialog = new TransportDialog();
                    dialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
                    Bundle args = new Bundle();
                    args.putInt("AR_KEY", 41);
                    args.putString("AR_KEY2", airportKey);
                    args.putBoolean("auto_repl_bl", true);
                    dialog.setArguments(args);
                    dialog.show(childFragmentManager, TransportDialog.class.toString());
                }
                return;
            }
            case 25: {
                String tag = DataListDialog.class.toString();
                // The roles are reversed compared with case 23: host is the FragmentManager, and
                // target is the JSONArray serialized under KY_DATA.
                FragmentManager fragmentManager = (FragmentManager) host;
                DialogFragmentBase.dismissByTag(fragmentManager, tag);
                DataListDialog dialog = new DataListDialog();
                dialog.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
                Bundle args = new Bundle();
                args.putString("KY_DATA", ((org.json.JSONArray) target).toString());
                dialog.setArguments(args);
                dialog.show(fragmentManager, DataListDialog.class.toString());
                return;
            }
            case 26: {
                Fragment fragment = (FlightDetailFragment) target;
                // The host JSON is passed as a string with the flag true, shown through the
                // fragment's child fragment manager.
                SearchFlightResultDialog.showMessage(((org.json.JSONObject) host).toString(), true, fragment.getChildFragmentManager());
                return;
            }
            case 27: {
                BadgeNotificationPermissionViewFragment fragment = (BadgeNotificationPermissionViewFragment) target;
                // With permission already granted, host must be a View and is hidden; without it,
                // the prompt is requested through the fragment's notificationPermissionRequest.
                if (AppUtils.hasNotificationPermission(fragment.getContext())) {
                    ((View) host).setVisibility(View.GONE);
                } else {
                    MultiRoleHolder.showNotificationPrompt(false, fragment.notificationPermissionRequest, fragment);
                }
                return;
            }
            case 28: {
                int poiKey = ((app.poi.viewholder.PoiViewHolder) target).poiId;
                FavoritesFragment fragment = (FavoritesFragment) host;
                // The POI is unfavourited by its key, false being the new state, through the
                // fragment's favorites host; updateSortState runs afterwards.
                Poi.setFavoriteByPk(poiKey, fragment.getFavoritesHost(), false);
                fragment.updateSortState();
                return;
            }
            default: {
                // The same layout position drives the adapter selection, the tab scroll and the
                // pager page, which keeps all three in step. The pager switch passes false, so it
                // jumps without a smooth scroll.
                int layoutPosition = ((DateViewHolder) target).getLayoutPosition();
                CallbackDispatcher dispatcher = (CallbackDispatcher) host;
                ((DateAdapter) dispatcher.target).setSelectedPosition(layoutPosition);
                ItineraryFragment fragment = ((ItineraryFragmentListener) dispatcher.arg).fragment;
                fragment.tabsRecyclerView.smoothScrollToPosition(layoutPosition);
                fragment.viewPager.setCurrentItem(layoutPosition, false);
                return;
            }
        }
    }

    /**
     * Parameters arrive as target, host, actionId, not in field order. Swapping target and host
     * still compiles but fails with a cast error when the view is clicked.
     */
    public MultiActionClickListener(Object target, Object host, int actionId) {
        this.actionId = actionId;
        this.target = target;
        this.host = host;
    }
}
