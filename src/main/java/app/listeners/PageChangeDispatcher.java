/*
 * One ViewPager2 callback class serves many screens: the mode chosen at construction fixes what
 * target is and which branch each callback runs. The no-argument constructor builds mode 11, whose
 * target is a list of callbacks; every event is fanned out to them in list order. Most work
 * happens in onPageSelected, which reads the item under the pager and then updates the owner's UI,
 * writes preferences, posts a marker selection or starts a background load. Scroll-state changes
 * act only in modes 4, 10 and 11, and scroll offsets only in mode 11.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.guide.util.GuideDataUtils;
import app.itinerary.poi.PoiPagerAdapter;
import app.itinerary4.ItineraryActionTask;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.account.UserPreferences;
import app.nav.ActionTask;
import app.poi2.GeoMarker;
import app.poi2.GuideItem2;
import app.poi2.Poi;
import app.poi2.Trip;
import app.sync2.TripUtils;
import app.trip.tabs.TripPagerAdapter;
import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.browse.map.BaseDravoLiaMapActivity;
import com.velbevik.view.itinerary.ItineraryFragment;
import com.velbevik.view.itinerary.map.ItineraryMapActivity;
import com.velbevik.view.poi.BaseBrowsePoiActivity;
import com.velbevik.view.poi.items.pager.PoiCouponPagerFragment;
import com.velbevik.view.poi.items.pager.PoiPagerFragment;
import com.velbevik.view.travel.destination.document.TalbeVoActivity;
import com.velbevik.view.travel.destination.map.TripCruiseExplorerMapActivity;
import com.velbevik.view.travel.trip.fragment.TripFragment;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import androidx.media3.common.MediaItem;

import androidx.core.content.ContextCompat;

import visit.Visit;

import map.MarkerSelection;

import app.docstatus.DocumentStatus;
import mediaitems.PlaybackItem;

import pager.DocumentPagerAdapter;

import host.PagerHost;

import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback;

import state.PageState;

import app.poi.nearby.NearbyPoiFragment;

import app.travel.marker.MarkerPagerAdapter;

import app.pdf.PdfViewerFragment;

import app.poi.PoiRow;

// Page change callback for several pagers; mode selects the owner, mode 11 forwards to a list of callbacks.
public final class PageChangeDispatcher extends OnPageChangeCallback {

    /**
     * Fixes the type of target: 0 BaseBrowsePoiActivity, 1 ItineraryMapActivity, 2
     * PoiCouponPagerFragment, 3 PoiPagerFragment, 4 NearbyPoiFragment, 5
     * BaseDravoLiaMapActivity, 6 ItineraryFragment, 7 TripFragment, 8 TalbeVoActivity, 9
     * PdfViewerFragment, 10 PagerHost, 11 callback list, otherwise TripCruiseExplorerMapActivity.
     * A mismatched pair throws ClassCastException on the first callback.
     */
    public final int mode;
    public final Object target;

    /**
     * This constructor stores whatever target it is given, so the caller must pair it with the
     * matching mode; only the no-argument constructor creates the list that mode 11 expects.
     */
    public PageChangeDispatcher(Object target,int lambdaIndex) {
        this.mode = lambdaIndex;
        this.target = target;
    }


    private void ignoreIndexD(int index) {}

    private void ignoreOffsetL(float offset, int index, int pixels) {}
    private void ignoreIndexF(int index) {}
    private void ignoreOffsetR(float offset, int index, int pixels) {}
    private void ignoreIndexE(int index) {}
    private void ignoreOffsetQ(float offset, int index, int pixels) {}
    private void ignoreIndexI(int index) {}
    private void ignoreOffsetN(float offset, int index, int pixels) {}
    private void ignoreIndexH(int index) {}
    private void ignoreOffsetM(float offset, int index, int pixels) {}
    private void ignoreIndexJ(int index) {}
    private void ignoreOffsetK(float offset, int index, int pixels) {}
    private void ignoreOffsetO(float offset, int index, int pixels) {}
    private void ignoreOffsetP(float offset, int index, int pixels) {}
    private void ignoreIndexG(int index) {}





    /**
     * The list starts empty with room for three entries, so a mode 11 dispatcher does nothing
     * until callbacks are put into target.
     */
    public PageChangeDispatcher() {
        super();
        mode = 11 ;
        target = new ArrayList(3);
    }




    @Override
    public void onPageScrollStateChanged(int currentNewState) {
        switch (mode) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 7:
                break;
            case 3:
                break;
            case 4:
                // Any non-idle state (0 is ViewPager2's idle state) clears the pageChanged flag
                // that onPageSelected sets while tracking is on, so the flag marks only a
                // selection not yet followed by a new drag or settle.
                if (currentNewState !=0)
                    ((PageState) ((NearbyPoiFragment) target).viewState.get(false)).pageChanged=false;
                break;
            case 10:
                PagerHost pagerHost = ((PagerHost) target);
                pagerHost.refresh(false);
                break;
            case 11:
                // The list is iterated directly, so a callback that adds to or removes from it
                // during the loop makes the iterator throw; that is rethrown as
                // IllegalStateException with the original as cause.
                try {
                    for(OnPageChangeCallback callback : (ArrayList<OnPageChangeCallback>) target )
                        callback.onPageScrollStateChanged(currentNewState);
                }catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onPageScrolled(int newPosition, float offset, int offsetPixels) {
        switch (mode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
                break;
            case 11:
                // Position, offset and pixel offset reach each listed callback unchanged, under
                // the same rule against changing the list mid-dispatch.
                try {
                    for(OnPageChangeCallback callback : (ArrayList<OnPageChangeCallback>) target )
                        callback.onPageScrolled(newPosition,offset,offsetPixels);
                }catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
                break;
            default:
                break;
        }
    }
    @Override
    public final void onPageSelected(int position) {

        switch (mode) {
            case 0:

                BaseBrowsePoiActivity activity = ((BaseBrowsePoiActivity) target) ;
                // Null rows are ignored. The header is clear (0) over a row with a picture and
                // opaque (1) over one without, applied only when the row is current.
                PoiRow poiRow = (PoiRow) activity.pagerAdapter.getItem(position);
                if (poiRow != null) {
                    if (poiRow.hasPicture) {
                        if (activity.isCurrentItem(poiRow.viewId))
                            activity.updateHeaderAlpha(0);
                    } else {
                        if (activity.isCurrentItem(poiRow.viewId))
                            activity.updateHeaderAlpha(1);
                    }
                    // Logging, persistence and share-button visibility all depend on the share
                    // button existing; the row id and the position are saved under keys the
                    // activity supplies, and the button shows only for a positive server id, so
                    // serverId 0 hides it.
                    if (activity.shareButton !=null) {
                        app.util.Analytics2.logEvent(activity.getApplicationContext(), "POI-SWIPE");

                        final BasePlayer prefsDelegate = UserPreferences.getInstance(activity.getApplicationContext()) ;

                        prefsDelegate.putIntPref(poiRow.id,activity.getPoiKey());
                        prefsDelegate.putIntPref(position,activity.getSelectionKey());
                        activity.shareButton.setVisibility((poiRow.serverId > 0) ? View.VISIBLE : View.GONE);

                        TripUtils.enqueueTripWorker(poiRow.id,activity.getApplicationContext());
                    }
                }
                break;


            // Same flow as mode 0 for a fragment, except that nothing is persisted and a row with
            // a picture drives the transition from a stored progress value instead of a fixed
            // alpha.
            case 3:
                PoiPagerFragment fragment = (PoiPagerFragment) target ;

                PoiRow poiItem = (PoiRow) fragment.pagerAdapter.getItem(position);
                if (poiItem != null) {

                    if (poiItem.hasPicture) {

                        // Defaults to 0 when there is no progress map or no entry for this view
                        // id; a stored 0.4f is applied as is, while a row without a picture gets
                        // 1.0f.
                        float puffscaleValue = 0.0f ;
                        if (fragment.progressByTag != null) {
                            Float puffscale = (Float) fragment.progressByTag.get(poiItem.viewId);
                            if (puffscale!= null)
                                puffscaleValue = puffscale.floatValue();
                        }

                        if (fragment.isCurrentItem(poiItem.viewId))
                            fragment.updateTransition(puffscaleValue);

                    } else if (fragment.isCurrentItem(poiItem.viewId)) {
                        fragment.updateTransition(1.0f);
                    }

                    if (fragment.shareButton!=null) {

                        app.util.Analytics2.logEvent(fragment.getContext(), "POI-SWIPE");

                        fragment.shareButton.setVisibility((poiItem.serverId > 0) ? View.VISIBLE : View.GONE);

                        TripUtils.enqueueTripWorker(poiItem.id,fragment.getContext());
                    }
                }
                break;
            case 2:

                PoiCouponPagerFragment fragment2 = (PoiCouponPagerFragment) target ;

                PoiRow poiItem2 = (PoiRow) fragment2.pagerAdapter.getItem(position);
                // Unlike modes 0 and 3, the share button follows hasPicture rather than serverId,
                // and no position or id is written to preferences.
                if (poiItem2 != null && fragment2.shareButton != null) {

                    app.util.Analytics2.logEvent(fragment2.getContext(), "POI-SWIPE");

                    fragment2.shareButton.setVisibility((poiItem2.hasPicture) ? View.VISIBLE : View.GONE);
                    TripUtils.enqueueTripWorker(poiItem2.id,fragment2.getContext());
                }
                break;
            case 1:
                final ItineraryMapActivity mapActivity = (ItineraryMapActivity) target ;
                // isEnabled works as a one-shot skip: when set, this selection only clears it and
                // returns, so the next selection is handled normally.
                if (!mapActivity.isFinishing()) {
                    if (mapActivity.isEnabled) {
                        mapActivity.isEnabled = false;
                        return;
                    }
                    RecyclerView.Adapter<?> adapter = mapActivity.viewPager.getAdapter();
                    // A missing or empty adapter ends the callback before any cast or lookup.
                    if (adapter == null || adapter.getItemCount() < 1) return;
                    // The visit is read at the pager's current item, not at the position argument.
                    final Visit poiVisit = (Visit) ((PoiPagerAdapter) adapter).getItem(mapActivity.viewPager.getCurrentItem());
                    if (poiVisit != null) {

                        // The label is the one-based page number, so current item 4 gives "5";
                        // because a set isEnabled has already returned above, the second-to-last
                        // flag is simply the inverse of isLoading.
                        mapActivity.itineraryViewModel.post(new MarkerSelection(poiVisit.rowId,
                                poiVisit.subjectId , poiVisit.toLocation(), "" + (mapActivity.viewPager.getCurrentItem() + 1), poiVisit.mainColor,
                                poiVisit.symbol, false, position, !mapActivity.isEnabled && !mapActivity.isLoading, true));

                        // isLoading stays set until a valid visit is selected; only then is it
                        // cleared and the visit's row id saved under the activity's POI key.
                        if (poiVisit.isValid()) {

                            mapActivity.isLoading = false;
                            final BasePlayer prefsDelegate = UserPreferences.getInstance(mapActivity.getApplicationContext());
                            prefsDelegate.putIntPref(poiVisit.rowId, mapActivity.getPoiKey());
                            mapActivity.isEnabled = false;
                        }
                    }
                }
                break;

            case 4:

                final NearbyPoiFragment nearbyFragment = (NearbyPoiFragment) target ;

                final GuideItem2 newItem = (GuideItem2) nearbyFragment.pagerAdapter.getItem(position);
                final int newCatId;
                // A missing item maps to category -1, which skips the subject strip update but
                // still records the position and the tracking flag below.
                if (newItem != null) {
                    newCatId = newItem.subjectId;
                } else {
                    newCatId = -1;
                }
                if (newCatId != -1 && !GuideDataUtils.isFragmentInvalid(nearbyFragment)) {
                    final int linearLayoutChildCount = nearbyFragment.subjectsContainer.getChildCount();
                    boolean found = false;
                    // Each TextView child must carry an Integer under the Subject tag; the match
                    // gets the colour stored under its sticky tag, all others light grey, and the
                    // strip scrolls to index times that child's measured width, so child 3 at 120
                    // px scrolls to 360.
                    for (int w = 0; w < linearLayoutChildCount; w++) {
                        final View v = nearbyFragment.subjectsContainer.getChildAt(w);
                        if (v instanceof TextView) {
                            final TextView t = (TextView) v;
                            final int catId = (int) t.getTag(R.string.Subject);
                            final boolean sameCategory = (catId == newCatId);
                            found = found || (sameCategory);

                            t.setTextColor(
                                    sameCategory ? (int) t.getTag(R.string.hack_tag_sticky) :
                                            ContextCompat.getColor(nearbyFragment.getContext(), R.color.ultraLightGreyColor));

                            if (sameCategory) {
                                nearbyFragment.subjectScroll.scrollTo(w * t.getMeasuredWidth(), nearbyFragment.subjectScroll.getScrollY());
                            }
                        }
                    }
                    // When no child matched, the first child is highlighted and the strip returns
                    // to the start; this path expects child 0 to be a TextView.
                    if (!found && linearLayoutChildCount > 0) {
                        TextView t = (TextView) nearbyFragment.subjectsContainer.getChildAt(0);
                        t.setTextColor((int) t.getTag(R.string.hack_tag_sticky));
                        nearbyFragment.subjectScroll.scrollTo(0, nearbyFragment.subjectScroll.getScrollY());
                    }
                }
                nearbyFragment.currentPosition = position;

                PageState x = (PageState) nearbyFragment.viewState.get(false);
                // pageChanged is raised only while tracking is on; onPageScrollStateChanged lowers
                // it when the next scroll starts.
                if (x.tracking)
                    x.pageChanged = true;

                break;

            case 5:

                BaseDravoLiaMapActivity activity2 = (BaseDravoLiaMapActivity) target ;
                if (!activity2.isFinishing()) {
                    // skipPageSelection is a one-shot skip like isEnabled in mode 1.
                    if (activity2.skipPageSelection) {
                        activity2.skipPageSelection = false;
                        return;
                    }
                    // The direction is saved before the adapter checks, so even an empty pager
                    // records the new position.
                    UserPreferences.setCurrentDirection(position, activity2.getApplicationContext());
                    RecyclerView.Adapter<?> adapter2 = activity2.viewPager.getAdapter();
                    if (adapter2 == null || adapter2.getItemCount() < 1) return;
                    final Poi poiPosition = (Poi) ((app.guide.poi.PoiPagerAdapter) adapter2).getItem(activity2.viewPager.getCurrentItem());
                    if (poiPosition != null) {
                        // The last flag is the inverse of restoreScroll, which stays set until a
                        // valid POI has been selected.
                        activity2.tripComponent.setSelection(new MarkerSelection(poiPosition.rowId, poiPosition.subjectId, poiPosition.toLocation(), "" + (activity2.viewPager.getCurrentItem() + 1), poiPosition.mainColor,
                                poiPosition.symbol, poiPosition.usedInTrip, position, false, !activity2.restoreScroll));
                        if (poiPosition.isValid()) {
                            activity2.restoreScroll = false;
                        }
                    }
                }
                break;
            case 6:

                final ItineraryFragment itineraryFragment = (ItineraryFragment) target ;
                Trip trip = itineraryFragment.trip;
                // The day number is one-based: position 2 is day 3. Nothing happens when the trip is
                // already on that day, either by position or by the adapter's item id.
                if (trip != null && trip.currentDayNumber != position + 1) {
                    if (itineraryFragment.pagerAdapter.getItemId(position) != itineraryFragment.trip.currentDayNumber) {
                        // The tab strip is selected and scrolled to the same index before the day
                        // load starts.
                        itineraryFragment.tabsAdapter.setSelectedPosition(position);
                        itineraryFragment.tabsRecyclerView.smoothScrollToPosition(position);
                        // The previous load is handed over together with the new load for day
                        // position + 1.
                        itineraryFragment.pendingFuture = ExecutorHub.replaceLoad(new ItineraryActionTask(itineraryFragment,position + 1,0),itineraryFragment.pendingFuture) ;
                    }
                }

                break;

            case 8:

                // This mode has no isFinishing check, and the document is read at the pager's
                // current item.
                final TalbeVoActivity documentActivity = (TalbeVoActivity) target ;
                RecyclerView.Adapter<?> docAdapter = documentActivity.pager.getAdapter();
                if (docAdapter == null || docAdapter.getItemCount() < 1) return;

                final DocumentStatus docItem = (DocumentStatus) ((DocumentPagerAdapter) docAdapter).getItem(documentActivity.pager.getCurrentItem());
                if (docItem != null) {

                    // Nothing happens without a player; otherwise the playing item's index and
                    // position are saved in trackPositions under its media id before the new
                    // document is handed to handleTrackSelected.
                    if (documentActivity.audioPlayer!=null) {

                        final MediaItem newItem2 = documentActivity.audioPlayer.getCurrentMediaItem() ;
                        if (newItem2 != null) {
                            documentActivity.trackPositions.put(newItem2.mediaId, new Long[]{(long) documentActivity.audioPlayer.getCurrentMediaItemIndex(), documentActivity.audioPlayer.getCurrentPosition()});
                        }

                        documentActivity.handleTrackSelected(PlaybackItem.of(docItem.document), null, -1, -1L);
                    }
                }
                break;

            case 7:

                // Selecting a tab named APPROVAL_REQUEST (any case) is not kept: it may post
                // ActionTask 8 and then moves the pager back, while any other tab is remembered.
                final TripFragment tripFragment = (TripFragment) target;

                final ViewPager2 viewPager2 = (ViewPager2) tripFragment.binding.pager ;
                TripPagerAdapter pagerAdapter = ((TripPagerAdapter) viewPager2.getAdapter());
                if (pagerAdapter != null){
                    String tab = (String) AppUtils.getOrNull(position, pagerAdapter.tabs.getCurrentList());
                    // A null tab compares unequal here and is handled as an ordinary tab.
                    if ("APPROVAL_REQUEST".equalsIgnoreCase(tab)) {
                        FragmentActivity activity3 = tripFragment.getActivity();
                        // The task is posted only when the activity passes the validity check and
                        // the network helper returns true.
                        if (!GuideDataUtils.isActivityInvalid(activity3) && pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, activity3))
                            ExecutorHub.postOnCallbackThread(new ActionTask(8, activity3));

                        // Returns to the last saved tab, including index 0.
                        if (tripFragment.pageIndex >= 0) {
                            // The callback is unregistered around setCurrentItem so the jump back
                            // does not run this handler again and overwrite pageIndex with the
                            // approval tab.
                            viewPager2.unregisterOnPageChangeCallback(tripFragment.pageChangeCallback) ;
                            viewPager2.setCurrentItem(tripFragment.pageIndex);
                            viewPager2.registerOnPageChangeCallback(tripFragment.pageChangeCallback);
                        }
                    } else {
                        final BasePlayer prefs = UserPreferences.getInstance(tripFragment.getContext()) ;
                        // The last ordinary tab is persisted and kept in pageIndex for the jump
                        // back.
                        prefs.putIntPref(position, "LAST_TRAVEL_TAB_SELECTION");
                        tripFragment.pageIndex = position;
                    }
                }
                break;
            case 9:
                final PdfViewerFragment pdfViewerFragment = (PdfViewerFragment)target;
                pdfViewerFragment.updatePageCounter(position);
                break;
            case 10:
                // Selection and scroll-state changes both refresh the host with false.
                PagerHost pagerHost = ((PagerHost) target);
                pagerHost.refresh(false);
                break;
            case 11:
                try {
                    for(OnPageChangeCallback callback : (ArrayList<OnPageChangeCallback>) target )
                        callback.onPageSelected(position);
                }catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
                break;
            default:
                // Any mode not matched above, such as 12, lands here and treats target as
                // TripCruiseExplorerMapActivity.
                TripCruiseExplorerMapActivity cruiseActivity = (TripCruiseExplorerMapActivity) target ;
                if (!cruiseActivity.isFinishing()) {
                    RecyclerView.Adapter<?> cruiseAdapter = cruiseActivity.mapPager.getAdapter();
                    if (cruiseAdapter == null || cruiseAdapter.getItemCount() < 1) return;
                    final GeoMarker geoMarker = (GeoMarker) ((MarkerPagerAdapter) cruiseAdapter).getItem(cruiseActivity.mapPager.getCurrentItem());
                    if (geoMarker != null)
                        cruiseActivity.dataRepository.post(new MarkerSelection(geoMarker.id, geoMarker.position, geoMarker.toLocation(), geoMarker.label, cruiseActivity.accentColor, geoMarker.label,false, position, true, true));
                }
                break;
        }
    }


}
