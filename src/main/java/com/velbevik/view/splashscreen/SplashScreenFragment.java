/*
 * Drives the splash screen: it animates the logo, makes sure the Google Play services security
 * provider is installed, and then hands the user on to login or web content inside a child
 * container. onViewCreated registers the result launcher and dialog helper and starts
 * ProviderInstaller.installIfNeededAsync, whose callbacks either post a SplashInitTask or take an
 * error path. Failure dialogs come back through onActivityResult with request code 9000 or through
 * the DialogResultListener button callbacks, which dispatch on fixed request ids and on the
 * R.string.error_installing_provider id. The positive and negative callbacks first pass the id to
 * the MultiRoleHolder created in onViewCreated.
 */
package com.velbevik.view.splashscreen;

import app.media.ExecutorHub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialogs.DialogResultListener;
import app.dispatch.TaskDispatcher;
import app.database.MultiWrapper;
import app.guide.util.GuideDataUtils;
import app.location2.BaseFragment;
import app.shape.AppInfo;
import app.splash.SplashCancelListener;
import app.splash.SplashInitTask;
import app.splash.SplashResultCallback;
import app.tasks.ClickDispatcher;
import app.util.Analytics;
import app.util.AppUtils;
import app.util.EventParams;
import app.util.MultiTaskRunner;
import app.util.PrivatePrefs;
import app.webdialog.WebViewDialog;
import app.webcontent.WebContentFragment;

import account2.AccountTask;
import account2.LoginFragment;

import com.bumptech.glide.MultiRoleHolder;
import com.ceag.app.R;
import com.velbevik.view.BaseInAppActivity;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;

import androidx.activity.result.ActivityResultLauncher;


/**
 * SplashScreenFragment class
 */
public class SplashScreenFragment extends BaseFragment implements ProviderInstaller.ProviderInstallListener,
        DialogResultListener {

    /**
     * Holds -500 until onProviderInstallFailed stores the real code, and showProviderInstallError
     * formats whatever value it holds at that moment.
     */
    public int providerErrorCode = -500;
    public View logoView;
    public View waitingProgressView;
    public View mainDownloadLayout;
    public View cancelButton;

    public MultiRoleHolder dialogHelper;

    public ActivityResultLauncher providerInstallCallback;

    /**
     * Needs the fragment's view to exist, since logoView is only set between onViewCreated and
     * onDestroy.
     */
    public static void animateLogoOutAndNavigate(SplashScreenFragment fragment) {
        fragment.logoView.startAnimation(AnimationUtils.loadAnimation(fragment.getContext(),
                R.anim.sp_android_logo_out));

        // With a network the login screen follows at once; without one, the choice between web
        // content and login is made below.
        if (AppUtils.isNetworkAvailable(fragment.getActivity())) {
            fragment.showFragment(new LoginFragment());
        } else if (!AppUtils.isBlank("")) {
            WebContentFragment fragment1 = new WebContentFragment();
            fragment1.setArguments(
                    WebViewDialog.createArguments(
                            -1, "", true, null, null, false,
                            -18, null, false, -1,
                            false, false, null, false, false
                    )
            );
            fragment.showFragment(fragment1);
        } else {
            fragment.showFragment(new LoginFragment());
        }
    }

    public static void startInstallCheck(SplashScreenFragment fragment) {
        // The waiting spinner is made invisible rather than gone, so it keeps its space in the
        // layout.
        View view = fragment.waitingProgressView;
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }

        long currentTimeMillis = System.currentTimeMillis();
        // The fragment must be attached here, because the activity is dereferenced below without a
        // check.
        FragmentActivity activity = fragment.getActivity();
        androidx.recyclerview.widget.NumberedValue backgroundTask =
                new androidx.recyclerview.widget.NumberedValue(fragment, currentTimeMillis, 1);

        Context applicationContext = activity.getApplicationContext();

        // With a network the task proceeds on the calling thread right away; otherwise a
        // MultiTaskRunner wrapping it is posted to the callback thread.
        if (AppUtils.isNetworkAvailable(activity)) {
            backgroundTask.proceed();
        } else {
            ExecutorHub.postOnCallbackThread(new MultiTaskRunner(applicationContext, activity,
                    backgroundTask, 3));
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 9000 is the request code passed to getErrorDialog in onProviderInstallFailed, so only
        // results of that resolution dialog are handled here.
        if (requestCode == 9000) {
            if (resultCode == Activity.RESULT_OK) {
                // Result was ok. Continue
                ExecutorHub.postOnMainThread(new SplashInitTask(this, 0));
            } else {
                // Any result other than RESULT_OK, including a cancelled resolution, ends in the
                // provider error dialog.
                showProviderInstallError();
            }
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.splash_screen_logo_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        logoView = null;
        waitingProgressView = null;

        // Launchers held by the dialog helper are released before the reference is dropped, and
        // the intent launcher is unregistered the same way.
        MultiRoleHolder.releaseLaunchers(dialogHelper);
        dialogHelper = null;

        GuideDataUtils.unregisterLauncher(providerInstallCallback);
        providerInstallCallback = null;
    }

    @Override
    public final void onNegativeBtnClick(final int requestId, final String tag, final Object data) {
        super.onNegativeBtnClick(requestId, tag, data);

        // The helper sees every negative click before the request-specific handling below.
        MultiRoleHolder.onPromptSkipped(requestId, dialogHelper);

        // 57400 finishes the hosting activity with RESULT_CANCELED, so the caller that started it
        // sees a cancel.
        if (requestId == 57400) {
            final Activity activity = getActivity();
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        } else if (requestId == 57200) {

            // The report text is the request id, two underscores and the app info details, so
            // 57200 gives 57200__ followed by those details.
            String stackTrace = requestId + "__" + AppInfo.getInstance(getContext()).details;
            FragmentActivity activity = getActivity();
            if (!GuideDataUtils.isActivityFinished(activity)) {
                ExecutorHub.postOnCallbackThread(
                        new AccountTask(activity, stackTrace, 1));
            }
        } else if (requestId == R.string.error_installing_provider) {
            // The provider error case appends a second line naming the SSL risk to the same report
            // format.
            String stackTrace = requestId + "__" + AppInfo.getInstance(getContext()).details + "\n " +
                    "Device is not secure against SSL exploit ";
            FragmentActivity activity = getActivity();
            if (!GuideDataUtils.isActivityFinished(activity)) {
                ExecutorHub.postOnCallbackThread(
                        new AccountTask(activity, stackTrace, 1));
            }
        }
    }

    @Override
    public final void onNeutralBtnClick(final int requestCode, final String dlgId, final Object extra) {
        // Neutral clicks go to the helper only, and no request id is handled in this class.
        MultiRoleHolder
                .onPromptDeclined(requestCode, dialogHelper, this);
    }

    @Override
    public final void onPositiveBtnClick(final int requestId, final String tag, final Object data) {
        super.onPositiveBtnClick(requestId, tag, data);

        MultiRoleHolder.onPromptAccepted(requestId, dialogHelper, this);

        // Request 57000 and a connected 57400 continue with SplashInitTask mode 1, while 57200 and
        // the provider error continue with mode 0, the same mode used after a successful install.
        if (requestId == 57000) {
            ExecutorHub.postOnMainThread(new SplashInitTask(this, 1));
        } else if (requestId == 57400) {
            if (pk.AppUtils.ensureNetworkOrDefer(
                    R.string.You_are_not_connected_to_the_Internet, this)) {
                ExecutorHub.postOnMainThread(new SplashInitTask(this, 1));
            }
        } else if (requestId == 57200) {
            ExecutorHub.postOnMainThread(new SplashInitTask(this, 0));
        } else if (requestId == R.string.error_installing_provider) {

            ExecutorHub.postOnMainThread(new SplashInitTask(this, 0));
        }
    }

    @Override
    public final void onProviderInstallFailed(final int errorCode, final Intent intent) {
        // Stored before anything else so that showProviderInstallError, reached from here or later
        // from onActivityResult, names this failure.
        providerErrorCode = errorCode;

        Context context = getContext();
        EventParams params = new EventParams();
        params.putParam("action", "provider_install");
        // Analytics get the failure code as response, while onProviderInstalled logs 0 under the
        // same action.
        params.putValue(errorCode, "response");
        Analytics.logParams(context, params.bundle);

        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        // A user-resolvable error shows the Play services dialog, whose result returns through
        // onActivityResult with code 9000; getErrorDialog can return null, and then nothing
        // further happens here.
        if (api.isUserResolvableError(errorCode)) {
            Dialog dialog = api.getErrorDialog(this,
                    errorCode, 9000,
                    new SplashCancelListener(this));
            if (dialog != null) {
                dialog.show();
            }
        } else {
            // Errors the user cannot resolve go straight to the app's own error dialog.
            showProviderInstallError();
        }
    }

    @Override
    public final void onProviderInstalled() {
        Context context = getContext();
        EventParams params = new EventParams();
        params.putParam("action", "provider_install");
        params.putValue(0, "response");
        Analytics.logParams(context, params.bundle);

        // Mode 0 continues start-up now that the provider is in place.
        ExecutorHub.postOnMainThread(new SplashInitTask(this, 0));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The launch animation only runs when the fragment is still showing and its view exists.
        if (!GuideDataUtils.isFragmentGone(this) && logoView != null) {
            logoView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.launch_logo_animation));
        }
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logoView = view.findViewById(R.id.launchLogoIV);
        final TextView infoTextView = view.findViewById(R.id.infoDlTV);
        final TextView speedTextView = view.findViewById(R.id.speedTV);
        speedTextView.setText("");

        final ProgressBar mbProgressBar = view.findViewById(R.id.progressBar);
        waitingProgressView = view.findViewById(R.id.waitingProgressBar);
        mainDownloadLayout = view.findViewById(R.id.mainDlLL);
        cancelButton = view.findViewById(R.id.cancelBtn);

        cancelButton.setOnClickListener(new ClickDispatcher(this, 24));

        PrivatePrefs.getMgPrivatePrefs(getContext()).getIntPref(-1,
                "app_version_code");

        // The launcher and helper are created before the provider check starts, so the callbacks
        // below find them set.
        providerInstallCallback =
                GuideDataUtils.registerIntentLauncher(new SplashResultCallback(this,
                0),
                        this);
        dialogHelper = new MultiRoleHolder(false, new MultiWrapper(this, 29),
                new SplashResultCallback(this, 1), this);

        // The install check is skipped when the fragment is already gone; ProviderInstaller
        // reports back on the main thread through onProviderInstalled or onProviderInstallFailed.
        if (!GuideDataUtils.isFragmentGone(this)) {
            ProviderInstaller.installIfNeededAsync(getContext(), this);
        }
    }

    @Override
    public final void onRetryRequested() {
        // Retry follows the positive-button path for request 57400, so mode 1 starts only after
        // the network check passes.
        if (pk.AppUtils.ensureNetworkOrDefer(
                R.string.You_are_not_connected_to_the_Internet, this)) {
            ExecutorHub.postOnMainThread(new SplashInitTask(this, 1));
        }
    }

    public final void showFragment(final BaseFragment fragment) {
        FragmentManager fm = this.getChildFragmentManager();

        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        // Login gets its own enter animation and every other fragment uses the landing one; both
        // share the close animation and have no pop animations.
        if (fragment instanceof LoginFragment) {
            ft.setCustomAnimations(R.anim.login_fragment_open, R.anim.fragment_close, 0, 0);

        } else {
            ft.setCustomAnimations(R.anim.landing_fragment_open, R.anim.fragment_close, 0, 0);
        }

        // run the dispatcher once the transaction is committed
        TaskDispatcher commitTask = new TaskDispatcher(this, 27);
        // Throws when this transaction is already flagged for the back stack; the transaction then
        // can no longer be added to it.
        ft.runOnCommit(commitTask);

        // Replacing in the child manager keeps the shown fragment owned by this one, and the tag
        // is the class toString(), such as class account2.LoginFragment.
        ft.replace(R.id.guide_sp_login_container, fragment,
                fragment.getClass().toString());

        // commit() schedules the transaction rather than running it, so the dispatcher runs later,
        // once the manager executes it.
        ft.commit();
    }

    /**
     * Whether the app's own guide data downloads as a preview: so it does while the selected guide is not bought
     * (BaseInAppActivity.isPreview), and its pictures are then left out.
     */
    public final boolean getDownloadParams() {
        return BaseInAppActivity.isPreview(getContext());
    }

    public final void showProviderInstallError() {
        String stackTrace = "Can't install provider for " +
                GoogleApiAvailability.getInstance().getErrorString(providerErrorCode);
        // The failure is recorded as a crash carrying the error string before the dialog appears.
        AppUtils.recordCrash(new Throwable(stackTrace), true);
        String contact = getString(R.string.Contact_us);
        String cont = getString(R.string.Continue);
        String errorPlaceHolder = GoogleApiAvailability.getInstance()
                .getErrorString(providerErrorCode);
        // The same id R.string.error_installing_provider is compared against in onPositiveBtnClick
        // and onNegativeBtnClick, and the message fills its two format arguments with the support
        // address and the error string.
        pk.AppUtils.showProgressDialog(
                R.string.error_installing_provider,
                contact, cont,
                getString(R.string.error_installing_provider, "support@contact.example",
                        errorPlaceHolder), null, this
        );
    }
}
