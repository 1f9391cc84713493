/*
 * Lists guides and deletes a tapped guide's data through a background worker. A tap has three
 * outcomes. It may open a dialog asking for confirmation (request code 59100, whose
 * negative-button callback performs the delete). It may open an abort-download prompt when a
 * periodic trip sync is blocked or running. Otherwise it deletes at once. Deletion enqueues unique
 * work keyed by the guide code and sets dataDeleted, which makes onDismiss enqueue the travel data
 * worker. The positive callback for request code 57900 restarts workers with an observer bound to
 * this dialog.
 */
package app.guide

import androidx.work.WorkManager

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import app.account.UserPreferences
import app.airport.ClickActionHandler
import app.calendar.ViewStateObserver
import app.dialogs.SimpleListFragment
import app.list.adapter.MultiTypeAdapter
import androidx.lifecycle.Observer
import androidx.work.WorkQuery
import app.recycler.BaseRecyclerAdapter
import app.list.ItemContext
import app.sync2.TripUtils
import trip.ui.TripObserver
import app.util.Analytics2
import app.util.AppUtils
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.Data
import androidx.work.impl.WorkManagerImpl
import com.ceag.app.R
import com.velbevik.view.settings.delete.worker.DeleteGuideDataWorker
import com.velbevik.workers.BaseWorker
import com.velbevik.workers.travel.PeriodicTripSyncWorker

class DeleteGuideDialog :
    SimpleListFragment<GuideItem, ArrayList<GuideItem>, GuideLoader, MultiTypeAdapter>() {

    /**
     * Set by deleteGuideData once a non-blank code is enqueued and never cleared here; onDismiss
     * reads it.
     */
    var dataDeleted: Boolean = false
    override fun getViewModelClass(): Class<GuideLoader> {
        return GuideLoader::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.delete_data_dialog
    }

    override fun onItemClicked(item: Any?) {
        // The cast throws if the list delivers anything other than a GuideItem.
        val guideItem = item as GuideItem
        val context = getContext()
        val guideName = guideItem.name
        // Guides flagged by this preference need explicit confirmation; the name is passed as the
        // dialog's data so onNegativeBtnClick can hand it to deleteGuideData.
        if (UserPreferences.isAccommodationAlwaysShown(context, guideName)) {
            pk.AppUtils.showProgressDialog(
                59100,
                getString(R.string.Delete),
                getString(R.string.Cancel),
                getString(R.string.This_guide_may_not_be_downloaded_again_using_the_same_code___Are_you_sure_you_want_to_delete_it__),
                guideItem.name,
                this
            )
            return
        }
        // Checks this app's blocked, running and queued work before deleting; if a matching trip
        // sync is found, the abort dialog is shown instead of deleting.
        val workManager = WorkManager.getInstance(requireContext())
        val query = WorkQuery.fromStates(
            listOf(
                WorkInfo.State.BLOCKED,
                WorkInfo.State.RUNNING,
                WorkInfo.State.ENQUEUED
            )
        )
        val workStatusPojoListenableFuture = workManager.getWorkInfos(query)
        // True when a trip sync without a pending delete has already left the queue
        var status: Boolean = false
        try {
            // Blocks the caller until WorkManager answers the status query.
            val list = workStatusPojoListenableFuture.get()
            if (!AppUtils.isEmptyList(list)) {
                for (workStatusPojo in list) {
                    // Work carrying the delete-worker tag is skipped even if it also has the trip
                    // sync tag.
                    if (!workStatusPojo.tags.contains(BaseWorker.createTag(2025, DeleteGuideDataWorker::class.java))) {
                        if (workStatusPojo.tags.contains(BaseWorker.createTag(1268940, PeriodicTripSyncWorker::class.java))) {
                            // The query only returns blocked, running and enqueued work, so this
                            // matches BLOCKED or RUNNING; an ENQUEUED entry lets the loop
                            // continue.
                            if (workStatusPojo.state != WorkInfo.State.ENQUEUED) {
                                status = true
                                break
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A failed or interrupted query counts as no running sync, so the guide is deleted
            // directly.
            status = false
        }


        if (status) {
            pk.AppUtils.showAbortDownloadDialog(guideName, this)
        } else {
            deleteGuideData(guideName)
        }
    }

    override fun createAdapter(itemContext: ItemContext): BaseRecyclerAdapter {
        return MultiTypeAdapter(itemContext, 11)
    }

    override fun onDialogDismiss(requestCode: Int) {
    }

    override fun onPositiveBtnClick(
        requestCode: Int,
        data: String?,
        somethingEls: Any?
    ) {
        // Restarts workers with a TripObserver that receives this callback's data string.
        if (requestCode == 57900) {
            TripUtils.restartWorkers(
                true,
                getViewLifecycleOwner(),
                TripObserver(this, data, 5) as Observer<WorkInfo>,
                getContext()
            )
        }
    }

    override fun setupRecyclerView() {
        var i = 0
        // Needs the fragment's view; the !! throws if this runs while getView() is null.
        emptyView = getView()!!.findViewById<View>(R.id.emptyView)
        // Hidden first, then shown only when the adapter has no items: zero items give i = 1 and
        // VISIBLE, three items give i = 0 and GONE.
        emptyView!!.setVisibility(View.GONE)
        if (emptyView != null && adapter != null) {
            i =
                if (adapter!!.getItemCount() == 0) 1 else 0
            emptyView!!.setVisibility(if (i != 0) View.VISIBLE else View.GONE)
        }
        util.AppUtils.setupRecyclerView(recyclerView!!, false, 4, requireContext())
    }

    // Enqueues the worker that deletes the guide's data and observes it for the activity's lifetime
    fun deleteGuideData(guideCode: String?) {
        // Null or blank codes return before dataDeleted is set, so such a call alone does not make
        // onDismiss enqueue the travel data worker.
        if (AppUtils.isBlank(guideCode)) {
            return
        }
        dataDeleted = true
        val observer = ViewStateObserver(this, 15)
        val activity = getActivity()
        val context = getContext()
        val workManager = WorkManager.getInstance(requireContext())
        val map = LinkedHashMap<String, Any?>()
        // The guide code reaches the worker under this input key.
        map["KITNEWSK2"] = guideCode
        val networkType = NetworkType.NOT_REQUIRED
        val set = LinkedHashSet<Constraints.ContentUriTrigger>()
        val builder = OneTimeWorkRequest.Builder(DeleteGuideDataWorker::class.java)
            .addTag(BaseWorker.createTag(2025, DeleteGuideDataWorker::class.java))
        val inputData = Data(map)
        TripUtils.serializeInputData(inputData)
        builder.setInputData(inputData)
        // Positional androidx Constraints: no network needed, all four boolean requirements off,
        // both content-trigger delays -1 and an empty set of content URI triggers.
        val constraints = Constraints(
            networkType,
            false,
            false,
            false,
            false,
            -1L,
            -1L,
            set.toSet()
        )
        builder.setConstraints(constraints)
        val request = builder.build()
        // The unique name is built from the guide code, and KEEP leaves an already pending delete
        // for the same guide in place instead of replacing it.
        WorkManagerImpl.getInstance(requireContext()).enqueueUniqueWork(
            BaseWorker.createUniqueName(requireContext(), DeleteGuideDataWorker::class.java, guideCode),
            ExistingWorkPolicy.KEEP,
            request
        )
        val workInfoLiveData = workManager.getWorkInfoByIdLiveData(request.id)
        // getActivity() must be non-null here or the !! throws.
        workInfoLiveData.observe(activity!!, observer as Observer<WorkInfo>)
    }

    override fun onDismiss(di: DialogInterface) {
        super.onDismiss(di)
        // After any deletion started by this instance, closing the dialog enqueues the travel data
        // worker with every flag false.
        if (dataDeleted) {
            TripUtils.enqueueTravelDataWorker(
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                context
            )
        }
    }


    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.backBtn)!!.setOnClickListener(ClickActionHandler(this, 10))
        Analytics2.track(context, "Clean-data")
    }

    override fun onNegativeBtnClick(
        requestCode: Int,
        data: String?,
        somethingEls: Any?
    ) {
        // Request code 59100 comes from the dialog opened in onItemClicked; data is the guide name
        // passed there.
        if (requestCode == 59100) {
            deleteGuideData(data)
        }
    }
}
