/*
 * One Observer class serves five screens, and the kind set in the constructor decides how owner
 * and extra are cast. Kind 1 rebinds the whole trip entry screen from a trip. Kinds 0, 3 and the
 * default show or hide progress from a WorkInfo and run a follow-up on success, and kind 4 submits
 * a journal list. A kind paired with objects of other types fails with ClassCastException at the
 * cast. Kind 2, or any unknown value, takes the default branch and is handled as a guide deletion.
 */
package trip.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.SwipeRefreshMotionLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.media.ExecutorHub;

import com.velbevik.async.ActionRunnable;

import app.list.adapter.MultiTypeAdapter;

import app.util.AppUtils;
import app.util.PrivatePrefs;
import app.util.UserSession;

import com.ceag.app.R;
import com.velbevik.ar.AugmentedRealityActivity;
import com.velbevik.dao.model.container.travel.TravelRole;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.SwitchButtonSmall;
import com.velbevik.view.settings.app.GeneralSettingsFragment;
import com.velbevik.view.travel.destination.TripEntryActivity;


import app.time.TimeUtils;

import app.trip.support.TripEntryController;
import app.trip.support.TripEntryInsetsHandler;

import app.messages.CompositeHolder;
import app.messages.MessageStore;

import app.deeplink.ManageFlightInfo;

import app.launcher.ActivityLauncher;

import app.location.worker.SyncHelper;

import app.guide.util.GuideDataUtils;

import app.journal.ui2.JournalFragment;

import journal2.JournalAdapter;

import app.guide.DeleteGuideDialog;

import app.imagemenu.FabMenu;

import y6.CursorReader;
import androidx.work.WorkInfo;

import app.ancillary.AncillaryModel;


import app.events.Analytics;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Locale;

public final class TripObserver implements Observer {
    public final Object extra;
    public final Object owner;
    public final int kind;

    /**
     * For example, TripEntryViews passes itself as owner, the application context as extra, and 1.
     */
    public TripObserver(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.extra = obj2;
    }

    @Override
    public final void onChanged(Object obj) {
        Object obj2 = this.extra;
        Object obj3 = this.owner;
        switch (this.kind) {
            case 0:
                onChanged((WorkInfo) obj, (MessageStore) obj3, (TripEntryActivity) obj2);
                return;
            case 1:
                onChanged((ManageFlightInfo) obj, (TripEntryViews) obj3, (Context) obj2);
                return;
            case 3:
                onChanged((WorkInfo) obj, (GeneralSettingsFragment) obj3, (Locale) obj2);
                return;
            case 4:
                onChanged((ArrayList) obj, (JournalFragment) obj3, (JournalAdapter) obj2);
                return;
            default:
                onChanged((WorkInfo) obj, (DeleteGuideDialog) obj3, (String) obj2);
                return;
        }
    }


    private void onChanged(ManageFlightInfo trip1, TripEntryViews tripEntryViews, Context context) {
        // The trip is stored first, so the reads of tripEntryViews.trip further down see this
        // value; the header and carousel also receive a null trip.
        tripEntryViews.trip = trip1;
        tripEntryViews.headerView.bind(trip1, context);
        tripEntryViews.pictureCarousel.bindTrip(trip1);
        CompositeHolder locationSection = tripEntryViews.locationSection;
        // A null trip leaves the info-item container as it was; an empty or null list hides it.
        if (trip1 != null) {
            boolean noItems = AppUtils.isEmptyList(trip1.infoItems);
            ViewGroup container = (ViewGroup) locationSection.secondary;
            if (noItems) {
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.VISIBLE);
                CursorReader.bindItems(trip1.infoItems, (TripEntryController) locationSection.primary, container);
            }
        }
        com.google.android.material.datepicker.EightValueHolder fabMenu = tripEntryViews.fabMenu;
        FabMenu menu = (FabMenu) fabMenu.f;
        // The menu shows only for a trip whose role is not locked and which can be edited, has a
        // confirmed status and is not read-only; every other case, including no trip, hides it.
        if (menu != null) {
            if (trip1 == null) {
                menu.setMenuVisibility(View.GONE);
            } else if (!TravelRole.isLocked(trip1.role)) {
                if (trip1.canEdit && com.bumptech.glide.TripHelper.isConfirmed(trip1.status) && !trip1.isReadOnly()) {
                    ((FabMenu) fabMenu.f).setMenuVisibility(View.VISIBLE);
                    // In this branch canEdit is already true, so single-action mode is simply the
                    // negation of being the owner.
                    boolean member = trip1.ownerId == UserSession.getUserId(context);
                    FabMenu shownMenu = (FabMenu) fabMenu.f;
                    shownMenu.singleActionMode = !member || !trip1.canEdit;
                    if (member) {
                        shownMenu.originalIconText = context.getString(R.string.edit_icon);
                    } else {
                        shownMenu.originalIconText = ":";
                    }
                    ((FabMenu) fabMenu.f).subButtons.clear();
                    if (member) {
                        ((FabMenu) fabMenu.f).addSubButtons((View) fabMenu.c, (View) fabMenu.d);
                    }
                    if (trip1.canEdit) {
                        AncillaryModel ancillary = trip1.ancillary;
                        // The add label changes only when an ancillary model exists. Its null name
                        // falls back to the Add_to_the_trip string; without a model the label
                        // keeps its previous text.
                        if (ancillary != null) {
                            ((TextView) fabMenu.e).setText(AppUtils.nullToDefault(ancillary.name, context.getString(R.string.Add_to_the_trip)));
                        }
                        ((FabMenu) fabMenu.f).addSubButtons((TextView) fabMenu.e, (View) fabMenu.b);
                    }
                } else {
                    ((FabMenu) fabMenu.f).setMenuVisibility(View.GONE);
                }
            } else {
                ((FabMenu) fabMenu.f).setMenuVisibility(View.GONE);
            }
        }
        tripEntryViews.rememberLocation.showRememberRows(trip1);
        ((TextView) tripEntryViews.shareView.target).setVisibility(trip1 != null && trip1.shareable ? View.VISIBLE : View.GONE);
        MessageStore messageStore = tripEntryViews.downloadOption;
        View view = (View) messageStore.target;
        // The download row needs a download option on a trip that is not read-only and not locked.
        // The switch shows checked when downloadDisabled is false.
        if (trip1 != null && trip1.downloadOption != null && !trip1.isReadOnly() && !TravelRole.isLocked(trip1.role)) {
            view.setVisibility(View.VISIBLE);
            String name = trip1.downloadOption.name;
            ((TextView) messageStore.commandMap).setText(name);
            boolean checked = !trip1.downloadDisabled;
            ((SwitchButtonSmall) messageStore.lock).setChecked(checked);
        } else {
            view.setVisibility(View.GONE);
        }
        TripEntryActivity tripActivity = ((TripEntryInsetsHandler) tripEntryViews.guideSection.insetsHandler).activity;
        if (trip1 == null) {
            int state = TripEntryActivity.screenState;
        } else {
            // The header colors are recomputed from the motion layout's current progress, so they
            // match the scroll position after a rebind.
            tripActivity.updateHeaderColors(((SwipeRefreshMotionLayout) tripActivity.viewHolder.h).getProgress());
        }
        ManageFlightInfo guideInfo = tripEntryViews.trip;
        if (guideInfo != null) {
            // A null dates array hides the label; otherwise entries 0 and 1 are both read, so the
            // array must hold at least two. If both format to the same text (ignoring case), one
            // date is shown; otherwise the label reads "start - end".
            LocalDateTime[] localDateTimeArr = guideInfo.dates;
            boolean z = localDateTimeArr == null;
            TextView textView = tripEntryViews.yourTripLabel;
            if (z) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                DateTimeFormatter longDateFormatterPlain = AppUtils.getLongDateFormatterPlain(context);
                String text = localDateTimeArr[0].format(longDateFormatterPlain);
                String text2 = localDateTimeArr[1].format(longDateFormatterPlain);
                if (!text.equalsIgnoreCase(text2)) {
                    textView.setText(text + " - " + text2);
                } else {
                    textView.setText(text);
                }
            }
            TextView textView2 = tripEntryViews.destinationTitle;
            if (textView2 != null) {
                // A blank title hides the destination heading.
                if (AppUtils.isBlank(tripEntryViews.trip.title)) {
                    textView2.setVisibility(View.GONE);
                } else {
                    textView2.setVisibility(View.VISIBLE);
                    textView2.setText(tripEntryViews.trip.title);
                }
            }
        }
    }

    /**
     * Does nothing when the activity is no longer valid. ENQUEUED shows progress. SUCCEEDED hides
     * it and queues an ActionRunnable with the store and activity on ExecutorHub. FAILED or
     * CANCELLED only hide it. Other states such as RUNNING leave the screen unchanged.
     */
    private void onChanged(WorkInfo workInfo, MessageStore messageStore, final TripEntryActivity tripEntryActivity) {
        if (GuideDataUtils.isActivityInvalid(tripEntryActivity)) {
            return;
        }
        if (workInfo != null) {
            if (workInfo.getState() == WorkInfo.State.ENQUEUED) {
                ActivityLauncher.showProgress(tripEntryActivity);
            } else if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                ActivityLauncher.hideProgress(tripEntryActivity);
                ExecutorHub.execute(new ActionRunnable(messageStore, tripEntryActivity, 21));
            } else if (workInfo.getState() == WorkInfo.State.FAILED || workInfo.getState() == WorkInfo.State.CANCELLED) {
                ActivityLauncher.hideProgress(tripEntryActivity);
            }
        }
    }

    private void onChanged(WorkInfo workInfo, GeneralSettingsFragment generalSettingsFragment, Locale locale) {
        Fragment fragment = generalSettingsFragment;
        // Stops when the fragment is gone or no WorkInfo was delivered.
        if (GuideDataUtils.isFragmentGone(fragment) || workInfo == null) {
            return;
        }
        if (workInfo.getState() == WorkInfo.State.ENQUEUED) {
            ActivityLauncher.showProgress(fragment.getActivity());
        } else if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
            Context context = fragment.getContext();
            int syncState = SyncHelper.MODE_NONE;
            // On success four stored travel times are reset to -1, two analytics events are sent,
            // and the configuration is rebuilt from the language part of the extra Locale alone.
            PrivatePrefs.setLastTravelTime(2004, -1L, context);
            PrivatePrefs.setLastTravelTime(2006, -1L, context);
            PrivatePrefs.setLastTravelTime(2002, -1L, context);
            PrivatePrefs.setLastTravelTime(2003, -1L, context);
            ActivityLauncher.hideProgress(fragment.getActivity());
            Analytics.track(855, fragment.getActivity());
            Analytics.track(85, fragment.getActivity());
            BaseInAppActivity.updateConfiguration(TimeUtils.localeForLanguage(locale.getLanguage()), fragment.getContext().getApplicationContext());
        } else if (workInfo.getState().isFinished()) {
            ActivityLauncher.hideProgress(fragment.getActivity());
        }
    }

    private void onChanged(ArrayList travels, JournalFragment journalFragment, JournalAdapter journalAdapter) {
        // Skips the update when the list or recycler view is null, or when the fragment is gone.
        if (journalFragment.recyclerView != null && travels != null && !GuideDataUtils.isFragmentGone(journalFragment)) {
            journalAdapter.submitList(travels, null);
            RecyclerView recyclerView = journalFragment.recyclerView;
            // The decorations are measured again; this throws if it runs during layout or scroll.
            recyclerView.invalidateItemDecorations();
        }
    }

    /**
     * On success the guide data named by the extra string is deleted after progress is hidden;
     * failure or cancellation only hides progress.
     */
    private void onChanged(WorkInfo workInfo, DeleteGuideDialog deleteGuideDialog, String str) {
        if (GuideDataUtils.isFragmentGone(deleteGuideDialog) || workInfo == null) {
            return;
        }
        if (workInfo.getState() == WorkInfo.State.ENQUEUED) {
            ActivityLauncher.showProgress(59800, deleteGuideDialog);
        } else if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
            ActivityLauncher.hideProgress(deleteGuideDialog);
            deleteGuideDialog.deleteGuideData(str);
        } else if (workInfo.getState() == WorkInfo.State.FAILED || workInfo.getState() == WorkInfo.State.CANCELLED) {
            ActivityLauncher.hideProgress(deleteGuideDialog);
        }
    }

}
