/*
 * Dispatches callbacks from several unrelated screens through one object, picking behaviour by
 * which interface method is called and, for the image callbacks, by the fixed type code. The image
 * callbacks restore a placeholder on receipt or expense holders, reset a cruise header, or show or
 * hide a flight dialog's airport photo. The notification-prompt callbacks refresh a settings
 * fragment's switches and log analytics event 901. For an expense list dialog target, isReady asks
 * for an email address, createTask syncs expenses and zips receipt pictures into an ApiResponse
 * coded 200, 201 or 401, and handleResult acts on those codes by uploading the archive, posting a
 * follow-up task, or showing an error.
 */
package app.expense2;


import android.app.Notification;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.core.impl.CameraCaptureMetaData;
import androidx.camera.core.impl.CameraCaptureResult;
import androidx.camera.core.impl.TagBundle;
import androidx.drawerlayout.widget.DrawerLayout;

import app.account.UserPreferences;
import app.events.Analytics;
import app.api.TravelApi;
import app.messages.BrowserCallbacks;
import app.command.ActionCallback;
import app.dialogs.TextInputDialogFragment;
import app.airport.CruiseDialogFragment;
import app.airport.FlightDialogFragment;
import app.database.DatabaseAccessor;
import app.database.MultiWrapper;
import app.dispatch3.CallbackHandler;
import app.expense.ExpenseDao;
import app.expense3.ExpenseListDialog;
import app.expense3.ExpenseSummary;
import expense.item.ExpenseViewHolder;
import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.imagemenu.ImageCallback;
import app.journal.ui.BackgroundTask;
import app.media.ExecutorHub;
import app.nav.UploadListener;
import app.receiptrows.ReceiptRowHolder;
import app.receipts.ReceiptPictureHolder;
import app.remote.ImageUrls;
import app.api.ApiResponse;
import app.support2.TripQueries;
import app.time.TimeUtils;
import permission.NotificationPromptCallback;
import app.util.AppUtils;
import app.util.S3Uploader;
import app.util.UserSession;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.ceag.app.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.settings.app.GeneralSettingsFragment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;

import kotlin.Result;
import kotlin.ResultKt;

public final class ExpenseCallbackHandler implements ActionCallback, ImageCallback, NotificationPromptCallback {
    public static ExpenseCallbackHandler instance;
    /**
     * Fixed at construction; onImageRecycled and cancelLoad branch on it.
     */
    public final int type;
    /**
     * Cast to a different class in each callback, so its runtime class must match the callback
     * being invoked or the cast throws ClassCastException.
     */
    public Object target;

    /**
     * Type 20 matches no case in either switch, so both image callbacks take their default branch
     * and expect a FlightDialogFragment target.
     */
    public ExpenseCallbackHandler() {
        this.type = 20;
    }

    public ExpenseCallbackHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    private final void noop() {
    }

    private final void skip() {
    }

    private final void idle() {
    }

    private final void ignore() {
    }

    @Override
    public final void onImageRecycled() {
        // Types 4, 7, 9 and 11 ignore recycling; every other type treats the target as a flight
        // dialog and re-shows its airport photo.
        switch (this.type) {
            case 4:
            case 7:
            case 9:
            case 11:
                return;
            default:
                FlightDialogFragment flightDialogFragment = (FlightDialogFragment) this.target;
                // Throws NullPointerException here if the target is null, before any view is
                // touched.
                flightDialogFragment.getClass();
                // Views of a fragment that is gone are left alone.
                if (!GuideDataUtils.isFragmentGone(flightDialogFragment)) {
                    MultiWrapper multiWrapper = flightDialogFragment.arrAirportPhoto;
                    if (multiWrapper == null) {
                        return;
                    }
                    // 0 here and 8 in cancelLoad match the View.VISIBLE and View.GONE values, so
                    // recycling shows the photo that cancelLoad hides.
                    multiWrapper.setVisibility2(0);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onGranted() {
        // Granting permission updates the switches and logs event 901 against the hosting
        // activity.
        GeneralSettingsFragment generalSettingsFragment = (GeneralSettingsFragment) this.target;
        generalSettingsFragment.refreshSwitchStates();
        Analytics.track(901, generalSettingsFragment.getActivity());
    }

    @Override
    public final boolean cancelLoad() {
        // Every branch returns false after swapping in a placeholder or hiding the image.
        switch (this.type) {
            case 4: {
                ReceiptPictureHolder receiptPictureHolder = (ReceiptPictureHolder) this.target;
                // Type 4 sets the receipt avatar on the image view held inside the picture
                // wrapper's target.
                receiptPictureHolder.picture.setVisibility2(0);
                ((ImageViewWithCallBack) receiptPictureHolder.picture.target).setImageResource(R.drawable.receipt_avatar);
                return false;
            }
            case 7: {
                ReceiptRowHolder receiptRowHolder = (ReceiptRowHolder) this.target;
                // Clearing the bitmap first keeps the old picture from showing through once the
                // avatar background is set.
                receiptRowHolder.picture.clearBitmap();
                MultiWrapper multiWrapper = receiptRowHolder.picture;
                multiWrapper.setVisibility2(0);
                multiWrapper.setBackgroundRes(R.drawable.receipt_avatar);
                return false;
            }
            case 9: {
                ExpenseViewHolder expenseViewHolder = (ExpenseViewHolder) this.target;
                // Type 9 only clears the expense picture and sets no placeholder.
                expenseViewHolder.pictureView.setVisibility2(0);
                expenseViewHolder.pictureView.clearBitmap();
                return false;
            }
            case 11:
                ((CruiseDialogFragment) this.target).resetHeader();
                return false;
            default: {
                // The default branch hides the flight photo, the reverse of onImageRecycled.
                FlightDialogFragment flightDialogFragment = (FlightDialogFragment) this.target;
                flightDialogFragment.getClass();
                if (!GuideDataUtils.isFragmentGone(flightDialogFragment)) {
                    MultiWrapper multiWrapper2 = flightDialogFragment.arrAirportPhoto;
                    if (multiWrapper2 != null) {
                        multiWrapper2.setVisibility2(8);
                    }
                }
                return false;
            }
        }
    }

    @Override
    public final boolean isReady() {
        // Returns false on both paths; when the network check passes it opens text input dialog
        // 32, prefilled with the address last stored under KY_EX_T_S_DATA.
        ExpenseListDialog expenseListDialog = (ExpenseListDialog) this.target;
        if (!pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, expenseListDialog)) {
            return false;
        }
        String string = expenseListDialog.getString(R.string.Send_the_expense_report_to_tow_points_);
        // An empty string is used when no address has been stored yet.
        String stringPref = UserPreferences.getInstance(expenseListDialog.getContext()).getStringPref("KY_EX_T_S_DATA", "");
        String string2 = expenseListDialog.getString(R.string.email_address);
        TextInputDialogFragment.showDialog(32, expenseListDialog.getChildFragmentManager(), string, stringPref, string2);
        return false;
    }

    @Override
    public final void onPromptShown() {
        ((GeneralSettingsFragment) this.target).refreshSwitchStates();
    }

    @Override
    public final boolean handleResult(Object result) {
        // Always returns false; does nothing when the dialog is already gone.
        ApiResponse apiResponse = (ApiResponse) result;
        ExpenseListDialog expenseListDialog = (ExpenseListDialog) this.target;
        Context context = expenseListDialog.getContext();
        if (!GuideDataUtils.isFragmentGone(expenseListDialog)) {
            // Data must be non-empty even when the code is 200 or 201.
            if ((ApiResponse.isSuccess(apiResponse) || ApiResponse.hasCode(201, apiResponse)) && !AppUtils.isNullOrEmpty(apiResponse.data)) {
                // Code 201 from createTask means no receipt images, so no upload happens and a
                // BackgroundTask in mode 2 is posted instead.
                if (apiResponse.code == 201) {
                    ExpenseSummary expenseSummary = (ExpenseSummary) apiResponse.data;
                    ExecutorHub.postOnCallbackThread(new BackgroundTask(expenseListDialog, expenseSummary, 2));
                } else {
                    ExpenseSummary expenseSummary2 = (ExpenseSummary) apiResponse.data;
                    // For 200, the zip at the local path in description is uploaded with key name
                    // and content type application/zip, and UploadListener receives the dialog and
                    // summary to follow the transfer.
                    ObjectMetadata objectMetadata = new ObjectMetadata();
                    objectMetadata.setContentType("application/zip");
                    TransferUtility build = TransferUtility.builder().s3Client(S3Uploader.getS3Client(context)).context(context).build();
                    build.upload("shard1.cdn.example", expenseSummary2.name, new File(expenseSummary2.description), objectMetadata, null)
                            .setTransferListener(new UploadListener(expenseListDialog, expenseSummary2));
                }
            } else {
                // On failure the send button stops its spinner before the error snackbar is shown.
                WaitingButton waitingButton = expenseListDialog.sendButton;
                if (waitingButton != null) {
                    waitingButton.stopLoading();
                }
                TripQueries.showSnackbarRes(expenseListDialog.feedbackView, R.string.There_was_an_error_while_sending_your_expense_report);
            }
        }
        return false;
    }

    @Override
    public final Object createTask() {
        ApiResponse apiResponse = new ApiResponse();
        ExpenseListDialog expenseListDialog = (ExpenseListDialog) this.target;
        Context context = expenseListDialog.getContext();
        UserPreferences userPreferences = UserPreferences.getInstance(context);
        // -1 means no trip is selected; the main trip id is written back so later calls reuse it.
        if (expenseListDialog.selectedIndex == -1) {
            expenseListDialog.selectedIndex = com.bumptech.glide.TripHelper.getMainTripId(expenseListDialog.getAppState());
        }
        int i = expenseListDialog.selectedIndex;
        ApiResponse expenses = TravelApi.getExpenses(i, context);
        int userId = UserSession.getUserId(context);
        ExpenseSummary expenseSummary = new ExpenseSummary();
        if (ApiResponse.isSuccess(expenses)) {
            // The fetched JSON is stored for this user and trip, with a CallbackHandler of type 8
            // wrapping this handler.
            boolean syncExpenses = ExpenseDao.syncExpenses(userId, i, AppUtils.parseJsonSafe((String) expenses.data), new CallbackHandler(this, 8), context);
            // The fetch time is saved on both the success and the failure path.
            UserPreferences.getInstance(context).putLongPref(TimeUtils.currentEpochSeconds(), "LAST_EXPENSE_FETCH1");
            if (GuideDataUtils.isFragmentGone(expenseListDialog)) {
                // If the dialog closed during the fetch, null is returned instead of a response.
                apiResponse = null;
            } else {
                Locale locale = ImageUrls.usLocale;
                // For user 42 and trip 7 the upload key becomes
                // user_pictures/42/voyages/7/receipts.zip, formatted with a fixed locale.
                expenseSummary.name = String.format(locale, "user_pictures/%d/voyages/%d/receipts.zip", Integer.valueOf(userId), Integer.valueOf(i));
                // The local archive path is built from receiptPicDir, the receipts_ prefix, the
                // user id and the trip id, ending in .zip.
                expenseSummary.description = android.support.v4.media.StringHelpers.appendNumber(i, ".zip",
                        new StringBuilder().append(AppPaths.getInstance(context).receiptPicDir).append("/receipts_").append(userId).append("_"));
                String receiptPicPath = AppPaths.getInstance(context).getReceiptPicPath(userId, i);
                // Removes an archive left from an earlier run so zipping starts fresh; a missing
                // file is ignored.
                new File(expenseSummary.description).delete();
                DatabaseAccessor databaseAccessor = expenseListDialog.getAppState();
                int hasReceiptImages = 0;
                try {
                    int found = 0;
                    // Looks for at least one expense of this trip and user whose image URL and
                    // file name are both non-null and non-empty.
                    try (Cursor cursor = databaseAccessor.rawQuery2("select zexpense.z_pk  from zexpense  where  (zexpense.ZIMAGEURL not null  and zexpense.ZIMAGEFILENAME not null  and zexpense.ZIMAGEURL !=''  and zexpense.ZIMAGEFILENAME !='' )  and zexpense.ZVOYAGEID="
                            + i + " and zexpense.ZUSERID=" + userId + " limit 1 ", null)) {
                        if (cursor != null && cursor.moveToNext()) {
                            found = cursor.getInt(0) > 0 ? 1 : 0;
                        }
                    }
                    hasReceiptImages = found;
                } catch (Throwable th) {
                    // a failed lookup counts as no receipt images
                }
                // the receipt pictures are zipped only when at least one expense has an image
                boolean ready = hasReceiptImages != 0 ? syncExpenses & AppUtils.zipFolder(receiptPicPath, expenseSummary.description) : syncExpenses;
                // The summary reuses its fields: date holds the stored email address, amount the
                // trip id and category the language code.
                expenseSummary.date = userPreferences.getStringPref("KY_EX_T_S_DATA", "");
                expenseSummary.amount = i;
                expenseSummary.category = userPreferences.locale.getLanguage();
                apiResponse.data = expenseSummary;
                // 200: archive to upload, 201: nothing to upload, 401: failure
                apiResponse.code = ready ? hasReceiptImages != 0 ? 200 : 201 : 401;
            }
        } else {
            // A failed fetch yields 401 with no data, which handleResult sends to its error
            // branch.
            apiResponse.code = 401;
            UserPreferences.getInstance(context).putLongPref(TimeUtils.currentEpochSeconds(), "LAST_EXPENSE_FETCH1");
        }
        return apiResponse;
    }

    @Override
    public final void onSkipped() {
        GeneralSettingsFragment generalSettingsFragment = (GeneralSettingsFragment) this.target;
        // Skipping shows the notification prompt again with false as its first argument, then logs
        // event 901.
        com.bumptech.glide.MultiRoleHolder.showNotificationPrompt(false, generalSettingsFragment.notificationHelper, generalSettingsFragment);
        Analytics.track(901, generalSettingsFragment.getActivity());
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void onDeclined() {
        // Declining is handled like granting: switches are refreshed and event 901 is logged.
        GeneralSettingsFragment generalSettingsFragment = (GeneralSettingsFragment) this.target;
        generalSettingsFragment.refreshSwitchStates();
        Analytics.track(901, generalSettingsFragment.getActivity());
    }

}
