/*
 * Handles clicks for several unrelated kinds of rows through one listener class; the action code
 * chosen at construction decides how target and payload are cast and what happens. The journal
 * cases read fields stored by the holder's last bind and either open an edit dialog or launch the
 * video screen. The guide case marks the item selected and reports it. The accommodation case
 * moves focus between items and posts the new state, and any other code copies a string to the
 * clipboard. A target or payload of the wrong type for its action throws ClassCastException at
 * click time.
 */
package app.journal6;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.guide.GuideItem;
import app.guide.util.GuideDataUtils;
import app.journal.JournalEditNoteDialog;
import app.journal.ui.BackgroundTask;
import app.journal.ui2.ActionTask;
import app.journal.ui2.DialogLauncher;
import app.journal.ui2.JournalFragment;
import app.nav.NavigationHelper;
import app.search.state.SearchState;
import app.travel.guide.GuideViewHolder;
import app.util.AppUtils;

import com.velbevik.view.journal.JournalVideoActivity;
import com.velbevik.view.map.explorer.FocusAccommodationFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.list.ItemContext;



import tasks.TaskCallback;


public final class EntryClickListener implements View.OnClickListener {
    public final Object target;
    public final Object payload;
    public final int action;

    public EntryClickListener(Object target, Object payload, int action) {
        this.target = target;
        this.payload = payload;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        final Object target = this.target;
        final Object payload = this.payload;

        switch (action) {
            case 0: {
                final PlainEntryViewHolder holder = (PlainEntryViewHolder) target;
                // Only entries the user may edit open the edit dialog; for the others the click
                // does nothing.
                if (holder.canEdit()) {
                    final String idLocal = holder.idLocal;
                    final DialogLauncher dialogs = (DialogLauncher) payload;
                    final FragmentManager fm = dialogs.fragment.getChildFragmentManager();
                    JournalEditNoteDialog.show2(fm, idLocal);
                }
                break;
            }

            case 1: {
                final VideoViewHolder holder = (VideoViewHolder) target;
                final String videoId = holder.videoFileName;
                final String imageId = holder.imageFileName;
                final int journalShareId = holder.journalIdShare;
                final int socialShareId = holder.entryIdShare;
                final DialogLauncher dialogs = (DialogLauncher) payload;
                final JournalFragment fragment = dialogs.fragment;
                final int userId = fragment.screenMode;
                final String inputId = holder.idLocal;
                // The video screen opens only outside edit mode and while the activity is still
                // running. The extras carry the ids the holder copied at bind time, and the
                // fragment's screenMode is sent as user_id.
                if (!fragment.isEditMode) {
                    final FragmentActivity activity = fragment.getActivity();
                    if (!GuideDataUtils.isActivityFinished(activity)) {
                        final Intent intent = new Intent(activity, JournalVideoActivity.class);
                        intent.putExtra("KY_JEIDLOCAL1", inputId);
                        intent.putExtra("videoFileName", videoId);
                        intent.putExtra("pictureName", imageId);
                        intent.putExtra("journalIdShare", journalShareId);
                        intent.putExtra("entryIdShare", socialShareId);
                        intent.putExtra("user_id", userId);
                        NavigationHelper.launchActivity(activity, intent, false);
                    }
                }
                break;
            }

            case 2: {
                GuideViewHolder holder = (GuideViewHolder) target;
                GuideItem item = (GuideItem) holder.item;
                // The item is flagged and redrawn before the optional context callback runs, so
                // the callback sees it already selected.
                item.selected = true;
                holder.bindActionState(item);
                final ItemContext context = (ItemContext) payload;
                if (context != null) {
                    context.onItemClicked((GuideItem) holder.item);
                }
                break;
            }

            case 4: {
                ActionTask holder = (ActionTask) target;
                final FocusAccommodationFragment fragment = (FocusAccommodationFragment) holder.target;
                final int prevFirstIndex = fragment.firstIndex;
                final int prevSecondIndex = fragment.secondIndex;
                final TextView accommodationButton = fragment.accommodationButton;
                final ArrayList accommodationItems = (ArrayList) payload;

                // Update the focus and state of the items
                final int[] focusOutput = FocusAccommodationFragment.moveAccommodationFocus(
                        prevFirstIndex, prevSecondIndex, accommodationItems, accommodationButton);
                // The helper returns the new first and second indices. Both are written back to
                // the fragment so the next click starts from them.
                final int newFirstIndex = fragment.firstIndex = focusOutput[0];
                fragment.secondIndex = focusOutput[1];

                // The posted state carries the new first index as count, together with the same
                // item list.
                final SearchState searchState = new SearchState(3);
                searchState.count = newFirstIndex;
                searchState.items = accommodationItems;
                fragment.focusHelper.post(searchState);
                break;
            }

            default: {
                // Every action code other than 0, 1, 2 and 4, including 3, lands here and treats
                // target as a BackgroundTask and payload as the string to copy.
                final BackgroundTask dialogs = (BackgroundTask) target;
                String poiIdLocal = (String) payload;
                AppUtils.copyToClipboard(poiIdLocal, new TaskCallback(dialogs, 8), view);
                break;
            }
        }
    }
}
