/*
 * Picks one WorkInfo from each list of work states and forwards it to a delegate observer,
 * remembering the tags of the followed work in previousTags between calls. With remembered tags,
 * it prefers travel or download work whose tags include all of them, otherwise the running work;
 * with none, it starts following the running work. A succeeded match clears the tracking, is
 * forwarded, and the next running work, if any, is then tracked and forwarded too. A null delegate
 * or an empty list resets tracking and forwards nothing.
 */
package work.observers;

import androidx.lifecycle.Observer;

import app.util.AppUtils;

import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.DownloadWorker;
import com.velbevik.workers.travel.TravelWorker;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import androidx.work.WorkInfo;

/// Observes a list of work states and forwards the work carrying the previously seen tags, or else the running work, to the given observer
public final class LatestWorkObserver implements Observer {
    public final Observer delegate;
    /**
     * Tags of the work being followed; null or empty makes the next call pick the running work and
     * start tracking it.
     */
    public HashSet previousTags = null;

    public LatestWorkObserver(Observer observer) {
        this.delegate = observer;
    }

    @Override
    public final void onChanged(Object states) {
        WorkInfo workInfo;
        List infos = (List) states;

        Observer observer = this.delegate;
        // A missing delegate and an empty list are handled alike: tracking is dropped so the next
        // non-empty list starts over from the running work.
        if (observer == null) {
            previousTags = null;
            return;
        } else if (AppUtils.isEmptyList(infos)) {
            previousTags = null;
            return;
        } else {
            workInfo = null;
            if (previousTags != null && !previousTags.isEmpty()) {
                if (!AppUtils.isEmptyList(infos)) {
                    Iterator it = infos.iterator();
                    while (it.hasNext()) {
                        WorkInfo info = (WorkInfo) it.next();
                        // Only work tagged with the tag createTag builds from 2009 with
                        // TravelWorker, or from 2020 with DownloadWorker, is a candidate.
                        if (info.getTags().contains(BaseWorker.createTag(2009, TravelWorker.class)) || info.getTags().contains(BaseWorker.createTag(2020, DownloadWorker.class)) ) {
                            // containsAll lets a candidate carry extra tags, e.g. previous {a, b}
                            // matches a work tagged {a, b, c}.
                            if (info.getTags().containsAll(previousTags)) {
                                workInfo = info;
                                break;
                            }
                        }
                    }
                    // No work carries the previous tags: fall back to the running work
                    if (workInfo == null) {
                        workInfo = BaseWorker.findRunningWork(infos);
                    }
                }
            }

            if (workInfo != null) {
                String tag = (String) workInfo.getTags().iterator().next();
                WorkInfo.State state = workInfo.getState();
                state.name();
                // For succeeded work the delegate can be called twice in one change: once with the
                // finished work, then with the running work that takes over tracking.
                if (state == WorkInfo.State.SUCCEEDED) {
                    previousTags = null;
                    observer.onChanged(workInfo);
                    workInfo = BaseWorker.findRunningWork(infos);
                    if (workInfo == null) {
                        return;
                    }
                    String runningTag = (String) workInfo.getTags().iterator().next();
                    workInfo.getState().name();
                    previousTags = new HashSet(workInfo.getTags());
                }
            } else {
                // Nothing was being followed, so the running work becomes the followed one; if
                // there is none, the delegate is not called.
                WorkInfo latest = BaseWorker.findRunningWork(infos);
                if (latest == null) {
                    return;
                } else {
                    workInfo = latest;
                }
                String latestTag = (String) workInfo.getTags().iterator().next();
                workInfo.getState().name();
                previousTags = new HashSet(workInfo.getTags());
            }
        }
        String tag = (String) workInfo.getTags().iterator().next();
        workInfo.getState().name();

        // Reply with the determined working or succeeded work info
        observer.onChanged(workInfo);
    }
}
