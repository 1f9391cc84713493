/*
 * Progress dialog that starts a guide download once its view exists. It enqueues a unique one-time
 * DownloadWorker request for the app id and observes that request's WorkInfo through the inherited
 * callback. On error it logs an analytics event and dismisses.
 */
package app.itinerary.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.DownloadWorker;

import app.shape.AppInfo;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.ExistingWorkPolicy;

import app.events.Analytics;

public class SyncProgressDialogFragment extends ProgressDialogBase {

    @Override
    public final void onDialogDismiss(int i) {
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Context context = this.getContext();
        // With no context, no work is enqueued and nothing is observed.
        if (context != null) {
            // The instance call comes before reading the static AppInfo.appId, which then serves
            // as both the input data and part of the unique work name.
            AppInfo.getInstance(context);
            String appName = AppInfo.appId;
            LifecycleOwner lifecycleOwner = this.getViewLifecycleOwner();
            WorkManager workManager = WorkManager.getInstance(context);
            // 2020 is the same id that GuideUpdateSyncFragment passes to createTag for its tag
            // observer.
            OneTimeWorkRequest request = BaseWorker.buildWorkRequest(2020, true, DownloadWorker.class, DownloadWorker.buildInputData(appName, -20, true, true, false));
            WorkManager.getInstance(context).enqueueUniqueWork(BaseWorker.createUniqueName(context, DownloadWorker.class, appName), ExistingWorkPolicy.KEEP, request);
            // Observation is bound to the view lifecycle owner, so updates stop once the view is
            // destroyed.
            workManager.getWorkInfoByIdLiveData(request.getId()).observe(lifecycleOwner, this.callback);
        }
    }


    @Override
    public final void showErrorAndDismiss() {
        // The event is logged before dismiss, while getActivity still has the host.
        Analytics.logEvent(81, this.getActivity());
        this.dismiss();
    }
}
