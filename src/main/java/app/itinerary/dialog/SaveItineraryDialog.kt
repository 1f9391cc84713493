/*
 * Drives saving an itinerary: asks for a name, hands a non-blank name to a background task and
 * reports success. A blank name shows an OK dialog whose request code is
 * R.string.Missing_informations. Its positive click reopens the name prompt, so the user goes
 * round until a name is given. enqueueSaveWork runs the save worker under one fixed unique name
 * and feeds its progress to the dialog's callback. showErrorAndDismiss then logs the save, shows a
 * toast, offers a share link and closes.
 */
package app.itinerary.dialog

import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import app.dialogs.DialogFragmentBase
import app.dialogs.TextInputDialogFragment
import app.journal.ui.BackgroundTask
import app.journal.ui.ShareTripLinkDialog
import app.journal.ui2.ActionTask
import app.media.ExecutorHub
import app.support2.TripQueries
import app.util.Analytics
import app.util.AppUtils
import androidx.work.ExistingWorkPolicy
import com.ceag.app.R
import com.velbevik.view.itinerary.ItineraryFragment
import saving.DialogDismissListener
import com.velbevik.workers.BaseWorker
import com.velbevik.workers.app.SaveItineraryWorker

class SaveItineraryDialog : ProgressDialogBase() {

    // Logs the saved itinerary and notifies the user before closing
    override fun showErrorAndDismiss() {
        val context = getContext()
        val bundle = Bundle()
        bundle.putString("item_category", "itinerary")
        Analytics.logEvent(context, "save_item", bundle)
        TripQueries.showToastRes(
            R.string.Your_Itinerary_has_been_saved,
            getActivity(),
            Toast.LENGTH_SHORT
        )
        val parentFragment = getParentFragment()
        // A parent implementing DialogDismissListener must be an ItineraryFragment, since it is
        // cast before its child fragment manager is used.
        if (parentFragment is DialogDismissListener) {
            ShareTripLinkDialog.showShareLinkDialog((parentFragment as ItineraryFragment).getChildFragmentManager())
        } else {
            // Otherwise the activity's manager is used; when neither qualifies, no share dialog
            // appears but the dialog still closes.
            val activity = getActivity()
            if (activity is DialogDismissListener) {
                ShareTripLinkDialog.showShareLinkDialog(activity.getSupportFragmentManager())
            }
        }
        dismiss()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Posting defers ActionTask until after onViewCreated has returned instead of running it
        // inside this call.
        ExecutorHub.postOnMainThread(ActionTask(this, 8))
    }

    override fun onPositiveBtnClick(
        requestCode: Int,
        data: String?,
        somethingEls: Any?
    ) {
        super.onPositiveBtnClick(requestCode, data, somethingEls)
        // This code matches the OK dialog shown for a blank name below, so confirming that warning
        // reopens the name prompt.
        if (requestCode == R.string.Missing_informations) {
            val string = getString(R.string.Name_your_itinerary_before_saving)
            TextInputDialogFragment.showDialog(
                -1,
                getChildFragmentManager(),
                string,
                "",
                ""
            )
        } else if (requestCode == 58500) {
            // A blank name shows the warning instead of saving.
            if (AppUtils.isBlank(data)) {
                pk.AppUtils.showOkDialog(
                    R.string.Missing_informations,
                    getString(R.string.OK),
                    getString(R.string.Please_fill_every_fields),
                    this
                )
            } else {
                // The entered name is passed to BackgroundTask, which runs via the callback
                // thread.
                ExecutorHub.postOnCallbackThread(BackgroundTask(this, data, 15))
            }
        }
    }

    override fun onNegativeBtnClick(
        requestCode: Int,
        data: String?,
        somethingEls: Any?
    ) {
        // Declining request 58500 closes this dialog; other codes are ignored.
        if (requestCode == 58500) {
            dismiss()
        }
    }

    override fun onDialogDismiss(requestCode: Int) {}

    companion object {
        @JvmStatic
        fun show(fm: FragmentManager) {
            // Dismisses by the same class-name tag that show uses below, before adding the new
            // instance.
            DialogFragmentBase.dismissByTag(fm, SaveItineraryDialog::class.java.toString())
            val saveItineraryDialog = SaveItineraryDialog()
            saveItineraryDialog.setArguments(Bundle())
            saveItineraryDialog.show(fm, SaveItineraryDialog::class.java.toString())
        }

        // Enqueues the save worker (network required) and observes its progress
        @JvmStatic
        fun enqueueSaveWork(dialog: SaveItineraryDialog) {
            // getViewLifecycleOwner throws IllegalStateException when the dialog has no view, so
            // call this only while its view exists.
            val viewLifecycleOwner = dialog.getViewLifecycleOwner()
            val context = dialog.requireContext()
            val set = LinkedHashSet<Constraints.ContentUriTrigger>()
            // The save only runs while a network connection is available.
            val networkType = NetworkType.CONNECTED
            val builder = OneTimeWorkRequest.Builder(SaveItineraryWorker::class.java)
                .addTag(BaseWorker.createTag(2019, SaveItineraryWorker::class.java))
            val constraints = Constraints(
                networkType,
                false,
                false,
                false,
                false,
                -1L,
                -1L,
                set
            )
            builder.setConstraints(constraints)
            val request = builder.build()
            // The unique name uses a fixed " " key, so with KEEP a second save requested while one
            // is pending is not queued again.
            WorkManager.getInstance(context).enqueueUniqueWork(
                BaseWorker.createUniqueName(context, SaveItineraryWorker::class.java, " "),
                ExistingWorkPolicy.KEEP,
                request
            )
            val workInfoLiveData = WorkManager.getInstance(context)
                .getWorkInfoByIdLiveData(request.id)
            // Updates reach dialog.callback only while the view lifecycle is active, and
            // observation ends when the view is destroyed.
            workInfoLiveData.observe(viewLifecycleOwner, dialog.callback)
        }
    }
}
