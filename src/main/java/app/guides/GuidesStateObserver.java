/*
 * Reacts to changes during a guide download, in two modes. Mode 0 watches DialogResult values and
 * queues the download worker when code 85 arrives and no work is pending. Any other mode watches
 * the download's WorkInfo. From the KEY_MODE value in its output data, it updates the activity's
 * refreshing indicator and list and shows network or error dialogs. Output with no data, or with a
 * KEY_MODE no branch handles, leaves the screen unchanged.
 */
package app.guides;

import android.content.Context;

import androidx.lifecycle.Observer;

import app.events.DialogResult;
import app.guide.util.GuideDataUtils;
import app.location.worker.SyncHelper;
import pk.AppUtils;
import app.support2.TripQueries;
import app.sync2.TripUtils;

import com.ceag.app.R;
import com.velbevik.view.container.GuidesActivity;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.DownloadWorker;

import androidx.work.Data;
import androidx.work.WorkInfo;

public final class GuidesStateObserver implements Observer {
    public final int mode;
    public final GuidesActivity activity;

    public GuidesStateObserver(GuidesActivity guidesActivity, int mode) {
        this.mode = mode;
        this.activity = guidesActivity;
    }

    @Override
    public final void onChanged(Object workInfo) {
        switch (mode) {
            case 0: {
                DialogResult dialogResult = (DialogResult) workInfo;
                // Mode 0 ignores every result code except 85 and does nothing once the activity is
                // finishing.
                if (!this.activity.isFinishing() && DialogResult.isResultCode(dialogResult, 85)) {
                    if (!BaseWorker.hasPendingWork(this.activity.getApplicationContext(), false)) {
                        TripUtils.enqueueDownloadWorker(this.activity, true);
                    }
                }
                return;
            }
            default: {
                WorkInfo workInfo2 = (WorkInfo) workInfo;
                if (!this.activity.isFinishing()) {
                    if (workInfo2 == null) {
                        this.activity.showRefreshing(false);
                        this.activity.refreshList(false);
                    } else {
                        // hasOngoingTag is true when this WorkInfo carries the tag BaseWorker
                        // builds from 2020 and DownloadWorker. It decides whether 124 turns the
                        // spinner on and whether 121 shows the error dialog.
                        String tag = BaseWorker.createTag(2020, DownloadWorker.class);
                        boolean hasOngoingTag = workInfo2.getTags().contains(tag);

                        Data data = BaseWorker.getOutputData(workInfo2);
                        // A missing KEY_MODE reads as -1, which falls past every explicit value to
                        // the 5545, retryable, 131 and 130 checks.
                        if (data != null) {
                            int keyMode = data.getInt("KEY_MODE", -1);
                            if (keyMode == 1261261267) {
                                this.activity.refreshList(false);
                            } else if (keyMode == 124) {
                                // For 124, refreshing is turned on only for work without the tag,
                                // and the list is not reloaded.
                                if (!hasOngoingTag) {
                                    this.activity.showRefreshing(true);
                                }
                            } else if (keyMode == 121121) {
                                AppUtils.showNoNetworkDialog(R.string.You_are_not_connected_to_the_Internet, this.activity);
                                this.activity.showRefreshing(false);
                                this.activity.refreshList(false);
                            } else if (keyMode == 121) {
                                // The snackbar shows only when ensureNetworkOrDefer returns true;
                                // either way refreshing stops and the list reloads.
                                if (AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, this.activity)) {
                                    String str = this.activity.getString(R.string.An_error_has_occured__please_try_later);
                                    TripQueries.showSnackbar(this.activity.findViewById(R.id.feedbackMessageCL), str);
                                }
                                this.activity.showRefreshing(false);
                                this.activity.refreshList(false);
                                if (hasOngoingTag) {
                                    String str = this.activity.getString(R.string.Contact_us);
                                    String str2 = this.activity.getString(R.string.Cancel);
                                    String str3 = data.getString("BCD_1");
                                    Context context = this.activity.getApplicationContext();
                                    // The message is the download error text formatted with the
                                    // BCD_1 file name and a contact address, then a newline, the
                                    // BCD_51 detail passed through nullToDefault with "", and a
                                    // final newline. With no application context only the
                                    // newline-wrapped detail remains.
                                    String str4 = (context == null ? ""
                                            : context.getString(R.string.There_was_an_error_while_downloading_the__STRING__file___Please_try_again___If_it_continues_please_contact_us_at_STRING,
                                            str3, "support@mail.example"))
                                            + "\n" + app.util.AppUtils.nullToDefault(data.getString("BCD_51"), "") + "\n";
                                    AppUtils.showProgressDialog(57000, str, str2, str4, data.getString("BCD_1"), this.activity);
                                }
                            } else if (keyMode != 504 && keyMode != 122) {
                                if (keyMode == 5545) {
                                    this.activity.showRefreshing(false);
                                    this.activity.refreshList(false);
                                } else {
                                    // Codes SyncHelper treats as retryable get no message; the
                                    // screen just stops refreshing and reloads the list.
                                    if (SyncHelper.isRetryableCode(keyMode)) {
                                        this.activity.showRefreshing(false);
                                        this.activity.refreshList(false);
                                    } else if (keyMode == 131) {
                                        AppUtils.showDownloadErrorDialog(data, this.activity);
                                        this.activity.showRefreshing(false);
                                        this.activity.refreshList(false);
                                    } else if (keyMode == 130) {
                                        // For 130, a dialog with the BCD_51 text is shown only
                                        // when GuideDataUtils yields a context, but refreshing
                                        // stops either way.
                                        String string65 = data.getString("BCD_51");
                                        Context context2 = GuideDataUtils.getContextOf(this.activity);
                                        if (context2 != null) {
                                            AppUtils.showProgressDialog(57300, context2.getString(R.string.Settings), context2.getString(R.string.try_again), string65, null, this.activity);
                                        }
                                        this.activity.showRefreshing(false);
                                        this.activity.refreshList(false);
                                    }
                                }
                            } else {
                                // Reached for 504 and 122, which only end the refresh and reload
                                // the list.
                                this.activity.showRefreshing(false);
                                this.activity.refreshList(false);
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
