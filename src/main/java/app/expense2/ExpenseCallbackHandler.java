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

import androidx.appcompat.widget.a0_2;
import androidx.camera.core.impl.CameraCaptureMetaData;
import androidx.camera.core.impl.CameraCaptureResult;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.r0_2;
import androidx.drawerlayout.widget.DrawerLayout;

import app.account.UserPreferences;
import app.events.Analytics;
import app.api.TravelApi;
import app.messages.BrowserCallbacks;
import app.camera.ModuleEntry;
import app.camera.ViewCallbacks;
import app.camera.ViewModifier;
import app.cameracompat.CameraCharacteristicsWrapper;
import app.cameracompat.CameraDeviceApi24;
import app.cameracompat.CameraDeviceApi28;
import app.cameracompat.HandlerHolder;
import app.command.ActionCallback;
import app.concurrent.FutureCallback;
import app.coroutines.ContinuationImpl;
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
import app.json.ReflectionException;
import app.lifecycle.LifecycleCallbacks;
import app.extractor.ModuleLoader;
import app.media.ExecutorHub;
import app.nav.UploadListener;
import app.provider.SessionProvider;
import app.receiptrows.ReceiptRowHolder;
import app.receipts.ReceiptPictureHolder;
import app.reflection.ConstructorHelper;
import app.remote.ImageUrls;
import app.api.ApiResponse;
import app.server.ServerStatus;
import app.session.SessionKey;
import app.support2.TripQueries;
import app.time.TimeUtils;
import permission.NotificationPromptCallback;
import app.util.AppUtils;
import app.util.S3Uploader;
import app.util.UserSession;
import app.util2.AppHelper;
import app.util2.BindTarget;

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

/**
 * One handler whose type code picks which interface call applies. target must be the object that
 * code's methods cast it to, or the cast fails.
 */
public final class ExpenseCallbackHandler implements SessionProvider, ActionCallback, ImageCallback, CameraCaptureResult, ViewCallbacks, NotificationPromptCallback, ModuleLoader, OnCompleteListener, LifecycleCallbacks, FutureCallback {
    public static ExpenseCallbackHandler instance;
    /**
     * Fixed at construction; onImageRecycled, cancelLoad and constructNewInstance branch on it.
     */
    public final int type;
    public Object target;

    /**
     * Type 20 leaves target null, so any method that casts and uses target fails on this instance.
     */
    public ExpenseCallbackHandler() {
        this.type = 20;
    }

    public ExpenseCallbackHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * tagBundle is not kept; only the capture result becomes the target read by the camera
     * metadata getters.
     */
    public ExpenseCallbackHandler(TagBundle tagBundle, TotalCaptureResult totalCaptureResult) {
        this.type = 13;
        this.target = totalCaptureResult;
    }

    public ExpenseCallbackHandler(CameraDevice cameraDevice, Handler handler) {
        this.type = 22;
        // From API 28 the wrapper gets no handler holder; older levels pass the handler inside a
        // HandlerHolder to CameraDeviceApi24.
        if (Build.VERSION.SDK_INT >= 28) {
            // Throws NullPointerException at once on a null camera device, before any wrapper is
            // built.
            cameraDevice.getClass();
            this.target = new CameraDeviceApi28(cameraDevice, null);
            return;
        }
        HandlerHolder handlerHolder = new HandlerHolder();
        handlerHolder.handler = handler;
        this.target = new CameraDeviceApi24(cameraDevice, handlerHolder);
    }

    public ExpenseCallbackHandler(Notification notification) {
        this.type = 1;
        // Throws NullPointerException at once on a null notification instead of storing null.
        notification.getClass();
        this.target = notification;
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
    public final CameraCaptureMetaData.AfState getAfState() {
        // A missing key maps to UNKNOWN, as does any value above 6.
        Integer num = ((TotalCaptureResult) this.target).get(CaptureResult.CONTROL_AF_STATE);
        if (num == null) {
            return CameraCaptureMetaData.AfState.UNKNOWN;
        }
        switch (num.intValue()) {
            case 0:
                return CameraCaptureMetaData.AfState.INACTIVE;
            // Both scan states map to SCANNING, so callers can't tell passive from active
            // scanning.
            case 1:
            case 3:
                return CameraCaptureMetaData.AfState.SCANNING;
            case 2:
                return CameraCaptureMetaData.AfState.PASSIVE_FOCUSED;
            case 4:
                return CameraCaptureMetaData.AfState.LOCKED_FOCUSED;
            case 5:
                return CameraCaptureMetaData.AfState.LOCKED_NOT_FOCUSED;
            case 6:
                return CameraCaptureMetaData.AfState.PASSIVE_NOT_FOCUSED;
            default:
                int sdkInt = Build.VERSION.SDK_INT;
                return CameraCaptureMetaData.AfState.UNKNOWN;
        }
    }

    @Override
    public final void onImageRecycled() {
        // Types 4, 7, 9 and 11 have nothing to do here; every other type must hold a
        // FlightDialogFragment.
        switch (this.type) {
            case 4:
            case 7:
            case 9:
            case 11:
                return;
            default:
                FlightDialogFragment flightDialogFragment = (FlightDialogFragment) this.target;
                flightDialogFragment.getClass();
                // A detached fragment is left alone, and a missing photo wrapper is skipped.
                if (!GuideDataUtils.isFragmentGone(flightDialogFragment)) {
                    MultiWrapper multiWrapper = flightDialogFragment.arrAirportPhoto;
                    if (multiWrapper == null) {
                        return;
                    }
                    multiWrapper.setVisibility2(0);
                    return;
                }
                return;
        }
    }

    @Override
    public final Object createSessionKey() {
        a0_2 groupInfo = (a0_2) this.target;
        return new SessionKey((ServerStatus) groupInfo.c, (BrowserCallbacks) groupInfo.d);
    }

    @Override
    public final void onCaptureCompleted(TotalCaptureResult totalCaptureResult) {
    }

    @Override
    public final long getTimestamp() {
        // -1 signals that the result carries no sensor timestamp.
        Long timestamp = ((TotalCaptureResult) this.target).get(CaptureResult.SENSOR_TIMESTAMP);
        if (timestamp == null) {
            return -1L;
        }
        return timestamp.longValue();
    }

    @Override
    public final boolean closeDrawerView(View view) {
        // Returns true only when the last drawer call has run; on false the drawer is left
        // untouched.
        DrawerLayout drawerLayout = (DrawerLayout) this.target;
        // lock mode 2 keeps the drawer open
        if (!DrawerLayout.k(view) || drawerLayout.g(view) == 2) {
            return false;
        }
        drawerLayout.b(view, true);
        return true;
    }

    @Override
    public final float getMaxZoom() {
        // The key may be missing or below 1.0; both yield 1.0, so a value of 0.8 or null gives
        // 1.0, matching getMinZoom.
        Float f = (Float) ((CameraCharacteristicsWrapper) this.target).getCharacteristic(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        if (f == null) {
            return 1.0f;
        }
        if (f.floatValue() < 1.0f) {
            return 1.0f;
        }
        return f.floatValue();
    }

    @Override
    public final float getMinZoom() {
        return 1.0f;
    }

    @Override
    public final void onGranted() {
        GeneralSettingsFragment generalSettingsFragment = (GeneralSettingsFragment) this.target;
        generalSettingsFragment.refreshSwitchStates();
        Analytics.track(901, generalSettingsFragment.getActivity());
    }

    @Override
    public final boolean cancelLoad() {
        // Always returns false. Each case resets its own holder to a placeholder state; the
        // default hides the airport photo.
        switch (this.type) {
            case 4: {
                ReceiptPictureHolder receiptPictureHolder = (ReceiptPictureHolder) this.target;
                receiptPictureHolder.picture.setVisibility2(0);
                ((ImageViewWithCallBack) receiptPictureHolder.picture.target).setImageResource(R.drawable.receipt_avatar);
                return false;
            }
            case 7: {
                ReceiptRowHolder receiptRowHolder = (ReceiptRowHolder) this.target;
                receiptRowHolder.picture.clearBitmap();
                MultiWrapper multiWrapper = receiptRowHolder.picture;
                multiWrapper.setVisibility2(0);
                multiWrapper.setBackgroundRes(R.drawable.receipt_avatar);
                return false;
            }
            case 9: {
                ExpenseViewHolder expenseViewHolder = (ExpenseViewHolder) this.target;
                expenseViewHolder.pictureView.setVisibility2(0);
                expenseViewHolder.pictureView.clearBitmap();
                return false;
            }
            case 11:
                ((CruiseDialogFragment) this.target).resetHeader();
                return false;
            default: {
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
    public final void onBind(BindTarget bindTarget) {
    }

    @Override
    public final boolean isReady() {
        // Always returns false. Without a connection it stops at the network check; otherwise it
        // opens a text input dialog with request code 32, prefilled from the same preference that
        // createTask copies into the summary date.
        ExpenseListDialog expenseListDialog = (ExpenseListDialog) this.target;
        if (!pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, expenseListDialog)) {
            return false;
        }
        String string = expenseListDialog.getString(R.string.Send_the_expense_report_to_tow_points_);
        String stringPref = UserPreferences.getInstance(expenseListDialog.getContext()).getStringPref("KY_EX_T_S_DATA", "");
        String string2 = expenseListDialog.getString(R.string.email_address);
        TextInputDialogFragment.showDialog(32, expenseListDialog.getChildFragmentManager(), string, stringPref, string2);
        return false;
    }

    @Override
    public final CameraCaptureMetaData.AwbState getAwbState() {
        Integer num = ((TotalCaptureResult) this.target).get(CaptureResult.CONTROL_AWB_STATE);
        if (num == null) {
            return CameraCaptureMetaData.AwbState.UNKNOWN;
        }
        int intValue = num.intValue();
        // Any value above 3 maps to UNKNOWN.
        if (intValue != 0) {
            if (intValue != 1) {
                if (intValue != 2) {
                    if (intValue != 3) {
                        int sdkInt = Build.VERSION.SDK_INT;
                        return CameraCaptureMetaData.AwbState.UNKNOWN;
                    }
                    return CameraCaptureMetaData.AwbState.LOCKED;
                }
                return CameraCaptureMetaData.AwbState.CONVERGED;
            }
            return CameraCaptureMetaData.AwbState.METERING;
        }
        return CameraCaptureMetaData.AwbState.INACTIVE;
    }

    @Override
    public final void onPromptShown() {
        ((GeneralSettingsFragment) this.target).refreshSwitchStates();
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onComplete(Task task) {
        // A failure is checked first, then cancellation; only a task with neither resumes with its
        // result.
        ContinuationImpl continuation = (ContinuationImpl) this.target;
        Exception exception = task.getException();
        if (exception == null) {
            if (task.isCanceled()) {
                continuation.cancel(null);
                return;
            } else {
                int resultTag = Result.b;
                continuation.resumeWith(task.getResult());
                return;
            }
        }
        int resultTag = Result.b;
        continuation.resumeWith(ResultKt.createFailure(exception));
    }

    @Override
    public final void onFailure(Throwable throwable) {
        // This entry's pending callbacks are drained under its own lock and the list is set to
        // null, so a later drain finds nothing. release is called outside the lock.
        ModuleEntry moduleEntry = (ModuleEntry) this.target;
        synchronized (moduleEntry.lock) {
            List list = moduleEntry.pending;
            if (list != null) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    ((r0_2) it.next()).b();
                }
                moduleEntry.pending = null;
            }
        }
        moduleEntry.releaser.release();
        ViewModifier viewModifier = moduleEntry.registry;
        // The entry itself is not released twice: the loop breaks when it reaches it, and entries
        // after it are not touched.
        Iterator it2 = viewModifier.snapshot().iterator();
        // release every entry registered before this one
        while (it2.hasNext()) {
            ModuleEntry moduleEntry2 = (ModuleEntry) it2.next();
            if (moduleEntry2 != moduleEntry) {
                synchronized (moduleEntry2.lock) {
                    List list2 = moduleEntry2.pending;
                    if (list2 != null) {
                        Iterator it3 = list2.iterator();
                        while (it3.hasNext()) {
                            ((r0_2) it3.next()).b();
                        }
                        moduleEntry2.pending = null;
                    }
                }
                moduleEntry2.releaser.release();
            } else {
                break;
            }
        }
        // Removal from the registry comes last, under setLock, after all releases.
        synchronized (viewModifier.setLock) {
            ((LinkedHashSet) viewModifier.entries).remove(moduleEntry);
        }
    }

    @Override
    public final void onSuccess(Object result) {
    }

    @Override
    public final boolean handleResult(Object result) {
        // Results are dropped once the dialog is gone. Always returns false.
        ApiResponse apiResponse = (ApiResponse) result;
        ExpenseListDialog expenseListDialog = (ExpenseListDialog) this.target;
        Context context = expenseListDialog.getContext();
        if (!GuideDataUtils.isFragmentGone(expenseListDialog)) {
            if (ApiResponse.isSuccess(apiResponse) && !AppUtils.isNullOrEmpty(apiResponse.data)) {
                // 201 from createTask means there is no receipt archive, so the summary goes
                // straight to a background task. Any other success uploads the zip at
                // summary.description under the key summary.name.
                if (apiResponse.code == 201) {
                    ExpenseSummary expenseSummary = (ExpenseSummary) apiResponse.data;
                    ExecutorHub.postOnCallbackThread(new BackgroundTask(expenseListDialog, expenseSummary, 2));
                } else {
                    ExpenseSummary expenseSummary2 = (ExpenseSummary) apiResponse.data;
                    ObjectMetadata objectMetadata = new ObjectMetadata();
                    objectMetadata.setContentType("application/zip");
                    TransferUtility build = TransferUtility.builder().s3Client(S3Uploader.getS3Client(context)).context(context).build();
                    build.upload("shard1.cdn.example", expenseSummary2.name, new File(expenseSummary2.description), objectMetadata, null)
                            .setTransferListener(new UploadListener(expenseListDialog, expenseSummary2));
                }
            } else {
                // A failure or empty data stops the send button's loading state and shows an error
                // snackbar.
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
    public final CameraCaptureMetaData.AeState getAeState() {
        Integer num = ((TotalCaptureResult) this.target).get(CaptureResult.CONTROL_AE_STATE);
        if (num == null) {
            return CameraCaptureMetaData.AeState.UNKNOWN;
        }
        int intValue = num.intValue();
        // 1 and 5 both reach SEARCHING through the shared path below; any value above 5 maps to
        // UNKNOWN.
        if (intValue != 0) {
            if (intValue != 1) {
                if (intValue == 2) {
                    return CameraCaptureMetaData.AeState.CONVERGED;
                }
                if (intValue == 3) {
                    return CameraCaptureMetaData.AeState.LOCKED;
                }
                if (intValue == 4) {
                    return CameraCaptureMetaData.AeState.FLASH_REQUIRED;
                }
                if (intValue != 5) {
                    int sdkInt = Build.VERSION.SDK_INT;
                    return CameraCaptureMetaData.AeState.UNKNOWN;
                }
            }
            return CameraCaptureMetaData.AeState.SEARCHING;
        }
        return CameraCaptureMetaData.AeState.INACTIVE;
    }

    @Override
    public final Object createTask() {
        // Returns code 200 with a receipt archive, 201 without one, 401 on failure, or null when
        // the dialog went away during the sync.
        ApiResponse apiResponse = new ApiResponse();
        ExpenseListDialog expenseListDialog = (ExpenseListDialog) this.target;
        Context context = expenseListDialog.getContext();
        UserPreferences userPreferences = UserPreferences.getInstance(context);
        // -1 means no trip chosen yet; it is resolved once and kept in the dialog.
        if (expenseListDialog.selectedIndex == -1) {
            expenseListDialog.selectedIndex = com.bumptech.glide.e_2.r0(expenseListDialog.getDatabaseAccessor());
        }
        int i = expenseListDialog.selectedIndex;
        ApiResponse expenses = TravelApi.getExpenses(i, context);
        int userId = UserSession.getUserId(context);
        ExpenseSummary expenseSummary = new ExpenseSummary();
        if (ApiResponse.isSuccess(expenses)) {
            boolean syncExpenses = ExpenseDao.syncExpenses(userId, i, AppUtils.parseJsonSafe((String) expenses.data), new CallbackHandler(this, 8), context);
            // The fetch time is stored on success and on failure alike.
            UserPreferences.getInstance(context).putLongPref(TimeUtils.currentEpochSeconds(), "LAST_EXPENSE_FETCH1");
            if (GuideDataUtils.isFragmentGone(expenseListDialog)) {
                apiResponse = null;
            } else {
                Locale locale = ImageUrls.usLocale;
                // The US locale keeps the digits ASCII; user 7 and trip 3 give
                // "user_pictures/7/voyages/3/receipts.zip".
                expenseSummary.name = String.format(locale, "user_pictures/%d/voyages/%d/receipts.zip", Integer.valueOf(userId), Integer.valueOf(i));
                expenseSummary.description = android.support.v4.media.a_2.i(i, ".zip",
                        new StringBuilder().append(AppPaths.getInstance(context).receiptPicDir).append("/receipts_").append(userId).append("_"));
                String receiptPicPath = AppPaths.getInstance(context).getReceiptPicPath(userId, i);
                // Any earlier archive at this path is deleted before a new one may be written.
                new File(expenseSummary.description).delete();
                DatabaseAccessor databaseAccessor = expenseListDialog.getDatabaseAccessor();
                int hasReceiptImages = 0;
                try {
                    int found = 0;
                    // An existence check with limit 1; a row counts only when its z_pk is above 0.
                    try (Cursor cursor = databaseAccessor.rawQuery2("select zexpense.z_pk  from zexpense  where  (zexpense.ZIMAGEURL not null  and zexpense.ZIMAGEFILENAME not null  and zexpense.ZIMAGEURL !=''  and zexpense.ZIMAGEFILENAME !='' )  and zexpense.ZVOYAGEID="
                            + i + " and zexpense.ZUSERID=" + userId + " limit 1 ", null)) {
                        if (cursor != null && cursor.moveToNext()) {
                            found = cursor.getInt(0) > 0 ? 1 : 0;
                        }
                    }
                    // The & below does not short-circuit, so the folder is zipped even when the
                    // sync failed, though ready then stays false.
                    hasReceiptImages = found;
                } catch (Throwable th) {
                    // a failed lookup counts as no receipt images
                }
                // the receipt pictures are zipped only when at least one expense has an image
                boolean ready = hasReceiptImages != 0 ? syncExpenses & AppUtils.zipFolder(receiptPicPath, expenseSummary.description) : syncExpenses;
                expenseSummary.date = userPreferences.getStringPref("KY_EX_T_S_DATA", "");
                // amount carries the trip index, and category the language of the stored
                // preferences locale.
                expenseSummary.amount = i;
                expenseSummary.category = userPreferences.locale.getLanguage();
                apiResponse.data = expenseSummary;
                // 200: archive to upload, 201: nothing to upload, 401: failure
                apiResponse.code = ready ? hasReceiptImages != 0 ? 200 : 201 : 401;
            }
        } else {
            apiResponse.code = 401;
            UserPreferences.getInstance(context).putLongPref(TimeUtils.currentEpochSeconds(), "LAST_EXPENSE_FETCH1");
        }
        return apiResponse;
    }

    @Override
    public final void onSkipped() {
        GeneralSettingsFragment generalSettingsFragment = (GeneralSettingsFragment) this.target;
        com.bumptech.glide.l_2.h(false, generalSettingsFragment.notificationPermissionRequest, generalSettingsFragment);
        Analytics.track(901, generalSettingsFragment.getActivity());
    }

    @Override
    public final Object constructNewInstance() {
        // Type 27 builds an empty EnumSet from the target's generic type; any other type calls the
        // target's no-argument constructor.
        switch (this.type) {
            case 27: {
                Type enumSetType = (Type) this.target;
                // A raw EnumSet, or an element type that is not a Class such as a type variable,
                // gives no enum class and is rejected.
                if (enumSetType instanceof ParameterizedType) {
                    Type elementType = ((ParameterizedType) enumSetType).getActualTypeArguments()[0];
                    if (elementType instanceof Class) {
                        return EnumSet.noneOf((Class) elementType);
                    }
                    throw new ReflectionException("Invalid EnumSet type: ".concat(enumSetType.toString()));
                }
                throw new ReflectionException("Invalid EnumSet type: ".concat(enumSetType.toString()));
            }
            default: {
                Constructor constructor = (Constructor) this.target;
                try {
                    return constructor.newInstance(null);
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + ConstructorHelper.describe(constructor) + "' with no args", e);
                } catch (InvocationTargetException e2) {
                    // The cause passed on is the constructor's own exception, not the reflection
                    // wrapper.
                    throw new RuntimeException("Failed to invoke constructor '" + ConstructorHelper.describe(constructor) + "' with no args", e2.getCause());
                } catch (IllegalAccessException e3) {
                    AppHelper appHelper = ConstructorHelper.logger;
                    throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.11.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e3);
                }
            }
        }
    }

    @Override
    public final void reset() {
    }

    /**
     * Same steps as refreshSettings.
     */
    @Override
    public final void onDeclined() {
        GeneralSettingsFragment generalSettingsFragment = (GeneralSettingsFragment) this.target;
        generalSettingsFragment.refreshSwitchStates();
        Analytics.track(901, generalSettingsFragment.getActivity());
    }

    @Override
    public final CaptureResult getCaptureResult() {
        // Valid only when target was set by the TotalCaptureResult constructor.
        return (TotalCaptureResult) this.target;
    }
}
