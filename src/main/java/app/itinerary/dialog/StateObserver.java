/*
 * Observer for GuideUpdateSyncFragment whose int type chooses how onChanged reads its value. Type
 * 0 takes one WorkInfo from restartWorkers and posts ActionTask 7 when it is ENQUEUED. Type 1
 * takes the list of tagged WorkInfo and shows cancelBtn while any entry is unfinished, or updateTB
 * when none is. Any other type takes a WorkInfo and, for a succeeded result with output mode 122,
 * posts ActionTask 7 and shows an up-to-date toast. Every branch first checks that the fragment is
 * not gone, and type 1 also checks that the binding is not null.
 */
package app.itinerary.dialog;

import android.view.View;
import androidx.lifecycle.Observer;

import app.guide.util.GuideDataUtils;
import app.journal.ui2.ActionTask;
import app.media.ExecutorHub;
import app.support2.TripQueries;
import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.component.police.TextViewStyleBase;

import java.util.Iterator;
import java.util.List;

import androidx.work.WorkInfo;

public final class StateObserver implements Observer {
    public final int type;
    public final GuideUpdateSyncFragment owner;

    public StateObserver(GuideUpdateSyncFragment guideUpdateSyncFragment, int n10) {
        this.type = n10;
        this.owner = guideUpdateSyncFragment;
    }

    @Override
    public final void onChanged(Object object) {
        switch (this.type) {
            case 0: {
                WorkInfo workStatus = (WorkInfo) object;
                GuideUpdateSyncFragment guideUpdateSyncFragment = this.owner;
                // A null status is ignored, and only the ENQUEUED state leads to a post.
                if (!GuideDataUtils.isFragmentGone(guideUpdateSyncFragment) && workStatus != null) {
                    if (workStatus.getState() == WorkInfo.State.ENQUEUED) {
                        ExecutorHub.postOnMainThread(new ActionTask(guideUpdateSyncFragment, 7));
                    }
                }
                return;
            }
            case 1: {
                // The list is raw, and each element is cast to WorkInfo as it is iterated.
                List list = (List) object;
                GuideUpdateSyncFragment guideUpdateSyncFragment = this.owner;
                if (!GuideDataUtils.isFragmentGone(guideUpdateSyncFragment) && guideUpdateSyncFragment.binding != null) {
                    if (!AppUtils.isEmptyList(list)) {
                        // The loop stops at the first entry that is not finished. For example,
                        // with [SUCCEEDED, RUNNING], SUCCEEDED is finished so the loop goes on,
                        // and RUNNING stops it. Then updateTB becomes INVISIBLE, keeping its
                        // space, and cancelBtn becomes VISIBLE.
                        Iterator iterator = list.iterator();
                        // look for a work that is still pending or running
                        do {
                            // Running out of entries means every work has finished, so the update
                            // button returns and cancel is removed from the layout.
                            if (!iterator.hasNext()) {
                                ((TextViewStyleBase) guideUpdateSyncFragment.binding.updateTB).setVisibility(View.VISIBLE);
                                ((TextViewStyleBase) guideUpdateSyncFragment.binding.cancelBtn).setVisibility(View.GONE);
                                return;
                            }
                        } while (((WorkInfo) iterator.next()).getState().isFinished() || GuideDataUtils.isFragmentGone(guideUpdateSyncFragment));
                        ((TextViewStyleBase) guideUpdateSyncFragment.binding.updateTB).setVisibility(View.INVISIBLE);
                        ((TextViewStyleBase) guideUpdateSyncFragment.binding.cancelBtn).setVisibility(View.VISIBLE);
                        return;
                    }
                    ((TextViewStyleBase) guideUpdateSyncFragment.binding.updateTB).setVisibility(View.VISIBLE);
                    ((TextViewStyleBase) guideUpdateSyncFragment.binding.cancelBtn).setVisibility(View.GONE);
                }
                return;
            }
            default: {
                WorkInfo workStatus = (WorkInfo) object;
                GuideUpdateSyncFragment guideUpdateSyncFragment = this.owner;
                if (!GuideDataUtils.isFragmentGone(guideUpdateSyncFragment) && workStatus != null) {
                    WorkInfo.State workState = workStatus.getState();
                    // This proceeds only for a SUCCEEDED status whose progress KEY_MODE is not 124.
                    if (workState != WorkInfo.State.CANCELLED && workStatus.getProgress().getInt("KEY_MODE", -1) != 124 && workState == WorkInfo.State.SUCCEEDED) {
                        // Reading with a default of -1 means a result with no KEY_MODE never
                        // matches 122.
                        int mode = workStatus.getOutputData().getInt("KEY_MODE", -1);
                        // Of the modes read from the output, only 122 refreshes the screen and shows the
                        // up-to-date toast.
                        if (mode != 125 && mode != 121 && mode == 122) {
                            ExecutorHub.postOnMainThread(new ActionTask(guideUpdateSyncFragment, 7));
                            // The final 0 is the length value passed for the toast.
                            TripQueries.showToastRes(R.string.Your_guide_is_up_to_date__, guideUpdateSyncFragment.getActivity(), 0);
                        }
                    }
                }
                return;
            }
        }
    }
}
