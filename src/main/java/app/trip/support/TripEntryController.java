/*
 * Handles the trip entry screen's add, remove, open-item and deep-link requests for one
 * TripEntryActivity, deciding each time whether to ask the user or act directly. Add and remove
 * first count the candidate guides or items in a TripItemRequest: two or more open a
 * GuideDialogFragment chooser, otherwise the work goes to TripHelper or is posted as a load task
 * through ExecutorHub. Tasks that report WorkInfo get a TripEntryLiveDataObserver whose kind is 0
 * on the add path and 1 on the remove path. Add, remove and startTask set the activity's
 * shouldSaveScroll flag to true.
 */
package app.trip.support;

import androidx.fragment.app.FragmentManager;

import app.media.ExecutorHub;
import app.trip.TripEntryCallback;
import app.guide.util.GuideDataUtils;
import app.guidelist.GuideDialog;
import app.itinerary3.ContainerItem;
import app.itinerary3.DescribedEntry;
import app.itinerary3.PlannedDay;
import app.image.ImageRef;
import app.deeplink.DeepLinkHandler;
import app.deeplink.ManageFlightInfo;
import app.poi2.GuideDao;
import app.request.TripItemRequest;
import app.travel.guide.GuideDialogFragment;
import app.travel.guide.GuideItem;
import app.util.AppUtils;

import com.velbevik.view.travel.destination.TripEntryActivity;

import java.util.ArrayList;
import java.util.Iterator;

import trip.ui.TripEntryViews;

public final class TripEntryController implements TripEntryCallback {
    public final TripEntryActivity activity;

    public TripEntryController(TripEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDeepLinkReady(DeepLinkHandler handler) {
        boolean requiresLogin = handler.requiresLogin();
        TripEntryActivity activity = this.activity;
        // Because of the short-circuit, dismissHeaderIfShown runs only for links that need login,
        // and when it returns true the link is not opened.
        if (!requiresLogin || !TripEntryActivity.dismissHeaderIfShown(activity)) {
            TripEntryViews headerPresenter = activity.headerPresenter;
            // With no header presenter there is no lock state to pass, so the link is skipped
            // without any message.
            if (headerPresenter != null) {
                handler.openLink(headerPresenter.isLocked(), activity);
            }
        }
    }

    /**
     * Returns at once, before shouldSaveScroll is touched, when dismissHeaderIfShown returns true.
     * For a shared request or an invalid activity, only shouldSaveScroll is set.
     */
    public final void confirmAdd(TripItemRequest request) {
        TripEntryActivity activity = this.activity;
        if (TripEntryActivity.dismissHeaderIfShown(activity)) {
            return;
        }
        // cleared when at most one guide is involved
        boolean showChooser = true;
        activity.shouldSaveScroll = true;
        // The observer is only used by the direct selectGuide call below, not by the chooser path.
        TripEntryLiveDataObserver observer = new TripEntryLiveDataObserver(this, 0);
        if (!GuideDataUtils.isActivityInvalid(activity) && !request.isShared) {
            ArrayList plannedDays = request.plannedDays;
            ArrayList containerItems = request.containerItems;
            String guideCode = request.guideCode;
            int kind = request.kind;
            l1: {
                int count;
                l2: {
                    // Counts non-ghost labels and stops at the second one: ghost labels skip the
                    // increment, and once ++count passes 1 the loop ends and break l1 keeps
                    // showChooser true without the final test. If the list runs out first, count
                    // holds 0 or 1 and control reaches the test below.
                    if (kind == 5 && containerItems != null) {
                        Iterator iterator = containerItems.iterator();
                        count = 0;
                        do {
                            if (!iterator.hasNext()) {
                                break l2;
                            }
                        } while (GuideDao.isGhostGuide(((ContainerItem) iterator.next()).label) || ++count <= 1);
                        break l1;
                    }
                    // Same count over planned days; any other kind, or a null list, counts
                    // nothing.
                    if (kind == 4 && plannedDays != null) {
                        Iterator iterator2 = plannedDays.iterator();
                        count = 0;
                        do {
                            if (!iterator2.hasNext()) {
                                break l2;
                            }
                        } while (GuideDao.isGhostGuide(((PlannedDay) iterator2.next()).label) || ++count <= 1);
                        break l1;
                    }
                    count = 0;
                }
                // Adds one for the request's own guide when its code is not a ghost. Example: a
                // non-ghost guideCode with one non-ghost item gives 1 + 1 = 2, so the chooser
                // stays on. With a ghost guideCode, the same item gives 1 and the guide is
                // selected directly.
                if ((!GuideDao.isGhostGuide(guideCode) ? count + 1 : count) <= 1) {
                    showChooser = false;
                }
            }
            if (showChooser) {
                // The chooser lists the request's own guide first when it is not a ghost, then
                // each non-ghost day or container item in list order; only the list that matches
                // kind is read.
                ArrayList list = new ArrayList();
                boolean isGhost = GuideDao.isGhostGuide(guideCode);
                int i = request.itemId;
                if (!isGhost) {
                    ImageRef image = request.image;
                    String str = "";
                    String str2 = image != null ? image.url : str;
                    int i2 = request.guideId;
                    String str3 = request.guideCode;
                    String str4 = request.title;
                    // The own entry passes itemId as both first and second argument, while item
                    // entries pass their own itemId and then the request's itemId, so the second
                    // argument always carries the request item.
                    list.add(new GuideItem(i, i, i2, str3, str4, str2));
                }
                if (kind == 4 && plannedDays != null) {
                    Iterator iterator3 = plannedDays.iterator();
                    while (iterator3.hasNext()) {
                        PlannedDay day = (PlannedDay) iterator3.next();
                        if (!GuideDao.isGhostGuide(day.label)) {
                            String str5 = day.label;
                            String str6 = day.title;
                            ImageRef image2 = day.picture;
                            String str7 = image2 != null ? image2.url : "";
                            int i3 = day.rank;
                            list.add(new GuideItem(day.itemId, i, i3, str5, str6, str7));
                        }
                    }
                } else if (kind == 5 && containerItems != null) {
                    Iterator iterator4 = containerItems.iterator();
                    while (iterator4.hasNext()) {
                        ContainerItem containerItem = (ContainerItem) iterator4.next();
                        if (!GuideDao.isGhostGuide(containerItem.label)) {
                            String str8 = containerItem.label;
                            String str9 = containerItem.label3;
                            ImageRef image3 = containerItem.icon;
                            String str10 = image3 != null ? image3.url : "";
                            int i4 = containerItem.rank;
                            list.add(new GuideItem(containerItem.itemId, i, i4, str8, str9, str10));
                        }
                    }
                }
                FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                // Passes 2 here, where confirmRemove passes 1 to the same dialog.
                GuideDialogFragment.show(2, list, request.type, request.kind, request.flags, supportFragmentManager);
            } else {
                String text = request.buildTitle();
                int flags = request.flags;
                // With at most one candidate guide, selection goes straight to TripHelper with the
                // built title and the add-path observer.
                com.bumptech.glide.TripHelper.selectGuide(text, request.type, request.itemId, flags, observer, activity);
            }
        }
    }

    /**
     * Posts a MultiModeLoadTask without an observer. shouldSaveScroll is set even when the
     * activity is invalid and nothing is posted.
     */
    public final void startTask(TripItemRequest request) {
        TripEntryActivity activity = this.activity;
        activity.shouldSaveScroll = true;
        if (!GuideDataUtils.isActivityInvalid(activity)) {
            String title = request.buildTitle();
            int i = request.type;
            int i2 = request.groupId;
            int i3 = request.itemId;
            if (!GuideDataUtils.isActivityInvalid(activity)) {
                ExecutorHub.postOnCallbackThread(new MultiModeLoadTask(activity, title, i, i3, i2));
            }
        }
    }

    /**
     * Works like confirmAdd but counts removable entries: the request itself counts when
     * removable, days when hasMap is set, and container items when flag is set. Unlike confirmAdd,
     * shared requests still reach the chooser test and only branch off after it.
     */
    public final void confirmRemove(TripItemRequest request) {
        TripEntryActivity activity = this.activity;
        if (TripEntryActivity.dismissHeaderIfShown(activity)) {
            return;
        }
        // cleared when at most one item is selected
        boolean showChooser = true;
        activity.shouldSaveScroll = true;
        TripEntryLiveDataObserver observer = new TripEntryLiveDataObserver(this, 1);
        if (!GuideDataUtils.isActivityInvalid(activity)) {
            // Seeding with 1 for a removable request means one flagged item is enough to reach 2
            // and open the chooser.
            int count = request.removable ? 1 : 0;
            ArrayList plannedDays = request.plannedDays;
            ArrayList containerItems = request.containerItems;
            int kind = request.kind;
            l1:
            {
                l2:
                {
                    // The loop stops as soon as count passes 1, and break l1 skips the final test;
                    // otherwise count ends as the seed plus at most one match.
                    if (kind == 5 && containerItems != null) {
                        Iterator iterator = containerItems.iterator();
                        do {
                            if (!iterator.hasNext()) {
                                break l2;
                            }
                        } while (!((ContainerItem) iterator.next()).flag || ++count <= 1);
                        break l1;
                    }
                    if (kind == 4 && plannedDays != null) {
                        Iterator iterator2 = plannedDays.iterator();
                        do {
                            if (!iterator2.hasNext()) {
                                break l2;
                            }
                        } while (!((PlannedDay) iterator2.next()).hasMap || ++count <= 1);
                        break l1;
                    }
                }
                // Example: a non-removable request with a single flagged item ends with count 1,
                // so no chooser appears and the request item is handled directly.
                if (count <= 1) {
                    showChooser = false;
                }
            }
            if (showChooser) {
                ArrayList list = new ArrayList();
                boolean isRemovable = request.removable;
                int i = request.itemId;
                if (isRemovable) {
                    ImageRef image = request.image;
                    String str = "";
                    String str2 = image != null ? image.url : str;
                    int i2 = request.guideId;
                    String str3 = request.guideCode;
                    String str4 = request.title;
                    list.add(new GuideItem(i, i, i2, str3, str4, str2));
                }
                if (kind == 4 && plannedDays != null) {
                    Iterator iterator3 = plannedDays.iterator();
                    while (iterator3.hasNext()) {
                        PlannedDay day = (PlannedDay) iterator3.next();
                        if (day.hasMap) {
                            String str5 = day.label;
                            String str6 = day.title;
                            ImageRef image2 = day.picture;
                            String str7 = image2 != null ? image2.url : "";
                            int i3 = day.rank;
                            list.add(new GuideItem(day.itemId, i, i3, str5, str6, str7));
                        }
                    }
                } else if (kind == 5 && containerItems != null) {
                    Iterator iterator4 = containerItems.iterator();
                    while (iterator4.hasNext()) {
                        ContainerItem containerItem = (ContainerItem) iterator4.next();
                        if (containerItem.flag) {
                            String str8 = containerItem.label;
                            String str9 = containerItem.label3;
                            ImageRef image3 = containerItem.icon;
                            String str10 = image3 != null ? image3.url : "";
                            int i4 = containerItem.rank;
                            list.add(new GuideItem(containerItem.itemId, i, i4, str8, str9, str10));
                        }
                    }
                }
                FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                GuideDialogFragment.show(1, list, request.type, request.kind, request.flags, supportFragmentManager);
            } else if (request.isShared) {
                if (!GuideDataUtils.isActivityInvalid(activity)) {
                    int i5 = request.itemId;
                    int flags2 = request.flags;
                    int type = request.type;
                    ExecutorHub.postOnCallbackThread(new MultiModeLoadTask(activity, type, i5, flags2, observer));
                }
            } else {
                String title = request.buildTitle();
                int flags3 = request.flags;
                int i6 = request.type;
                int k = request.itemId;
                if (!GuideDataUtils.isActivityInvalid(activity)) {
                    // Other requests get an InternetCheckLoadTask with the title and the observer;
                    // the validity check is repeated right before posting.
                    ExecutorHub.postOnCallbackThread(new InternetCheckLoadTask(activity, title, i6, k, flags3, observer, 0));
                }
            }
        }
    }

    /**
     * Shows the guide dialog for i only while the activity is not finishing and its header
     * presenter holds a trip with a non-empty tripIndexes list; the presenter is read again from
     * the activity at that point.
     */
    @Override
    public final void onItemsReady(int i, ArrayList arrayList) {
        TripEntryActivity activity = this.activity;
        if (!activity.isFinishing()) {
            TripEntryViews headerPresenter = activity.headerPresenter;
            if (headerPresenter != null) {
                ManageFlightInfo trip = headerPresenter.trip;
                if (trip != null) {
                    if (!AppUtils.isEmptyList(trip.tripIndexes)) {
                        TripEntryViews presenter = activity.headerPresenter;
                        ManageFlightInfo tripData = presenter.trip;
                        GuideDialog.show(i, tripData == null ? null : tripData.tripIndexes, presenter.isLocked(), activity.getSupportFragmentManager());
                    }
                }
            }
        }
    }

    /**
     * The entry's data string becomes the mode 0 TripLoadTask target, i its trip type and
     * dayNumber its index, which is later handed to TripHelper.openItem.
     */
    public final void loadTripItem(int i, DescribedEntry describedEntry) {
        int i2 = describedEntry.dayNumber;
        TripEntryActivity activity = this.activity;
        if (!GuideDataUtils.isActivityInvalid(activity)) {
            ExecutorHub.postOnCallbackThread(new TripLoadTask(describedEntry.data, i, activity, i2));
        }
    }
}
