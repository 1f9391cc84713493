/*
 * A login screen that inflates its layout and adds two child login fragments, each one only once,
 * inside their containers. It also wires the forgot-password button and observes a store taken
 * from an activity-scoped view model. The static handleLoginResult turns an ApiResponse into
 * either a dialog or navigation. Code 240 loops back through retry(). The unconfirmed-account
 * dialog's Resend button comes back through onNegativeBtnClick, which posts AccountTask type 0
 * with the email. The observer added in onViewCreated is removed in onDestroy, which also clears
 * the child and button references.
 */
package account2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.ApiResponse;

import observers.ApiResult;
import conversation.ConversationStore;
import conversation.ConversationViewModelFactory;
import app.dialogs.AlertDialogFragment;
import app.guide.util.GuideDataUtils;
import app.journal.ActionTask;
import app.journal.SwitchObserver;
import app.location2.BaseFragment;
import app.login.BranchLoginFragment;
import app.login.HybridLoginFragment;
import app.login.LoginFragmentBase;
import app.media.ExecutorHub;
import app.messages.ScreenHandler;
import pk.AppUtils;
import app.support2.AppUtils2;
import app.util.Analytics2;

import com.ceag.app.R;
import com.velbevik.dao.model.container.travel.TravelRole;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.travel.destination.TripEntryActivity;
import com.velbevik.view.travel.trip.activity.TripActivity;

import app.deeplink.DeepLinkTarget;

public class LoginFragment extends BaseFragment implements RetryCallback {
    public WaitingButton forgotPasswordButton;
    public LoginFragmentBase loginBranch;
    public BranchLoginFragment loginBranchFragment;
    public ConversationViewModelFactory loginViewModel;
    /**
     * Registered on the view model's store in onViewCreated and removed in onDestroy.
     */
    public final SwitchObserver observer = new SwitchObserver(this, 19);

    /**
     * Needs a fragment whose activity is a BaseActivity for code 580, and a fragment that
     * implements RetryCallback for code 240. Any exception, including a failed cast, is swallowed,
     * and the result is then dropped silently.
     */
    public static void handleLoginResult(BaseFragment fragment, ApiResponse result, String email) {
        if (fragment.isUnavailable()) {
            return;
        }
        try {
            // Codes 580 and 240 are checked before success, so they win even when the response
            // also reports success.
            if (result.hasCode(580)) {
                ((BaseActivity) fragment.getActivity()).logout();
                return;
            }
            fragment.getContext();
            if (result.hasCode(240)) {
                ((RetryCallback) fragment).retry();
                return;
            }
            // Code 220 is treated as success even when isSuccess is false, and goes on to
            // navigation below.
            if (!result.isSuccess() && result.code != 220) {
                // For example, code 201 shows the invalid email/password dialog and then reaches
                // the bare return below.
                if (result.code == 201) {
                    AppUtils.showDialogById(R.string.Please_provide_a_valid_email_and_password, fragment);
                } else {
                    // Code 202 skips this block and falls through to the unconfirmed-account
                    // dialog.
                    if (result.code != 202) {
                        if (result.isEmailInvalid()) {
                            AppUtils.showDialogById(R.string.Sorry__it_appears_the_email_address_you_entered_is_incorrect__, fragment);
                            return;
                        }
                        if (result.code == 230) {
                            AppUtils.showTwoStringDialog(R.string.The_information_entered_is_incorrect, R.string.Please_enter_your_name_and_booking_ID_exactly_as_displayed_in_your_booking_confirmation__, fragment);
                            return;
                        } else if (result.code == 505) {
                            AppUtils.showNoNetworkDialogLater(R.string.You_are_not_connected_to_the_Internet, fragment);
                            return;
                        } else {
                            AppUtils.showWhoopsMessage(AppUtils2.getConnectionErrorMessage(fragment.getContext()), fragment);
                            return;
                        }
                    }
                    // Uses the same string resource as its id that onNegativeBtnClick checks for,
                    // with "Resend" as the negative label and the email as data, so pressing
                    // Resend hands the email back.
                    AlertDialogFragment.showWithNegative(R.string.Please_confirm_your_account_before_logging_in___If_you_did_not_receive_a_confirmation_email__please_check_your_spam_folder_or_click_here_to_resend_the_confirmation_email__,
                            fragment.getString(R.string.The_account_exists_but_has_not_been_validated__), fragment.getString(R.string.Resend), fragment.getString(R.string.OK),
                            fragment.getString(R.string.Please_confirm_your_account_before_logging_in___If_you_did_not_receive_a_confirmation_email__please_check_your_spam_folder_or_click_here_to_resend_the_confirmation_email__), email,
                            fragment.getChildFragmentManager());
                    return;
                }

                return;
            }

            FragmentActivity activity = fragment.getActivity();
            // A code-220 DeepLinkTarget opens the guide for its voyageId, and the role falls back
            // to traveler when it is missing.
            if (result.code == 220 && result.data instanceof DeepLinkTarget) {
                DeepLinkTarget loginResultEntry = (DeepLinkTarget) result.data;
                int tripId = loginResultEntry.voyageId;
                TravelRole role;
                role = loginResultEntry.role;
                if (role == null) {
                    role = TravelRole.ROLE_TRAVELER;
                }
                GuideDataUtils.openGuideWithWorker(tripId, activity, role);
            } else if (result.data instanceof Boolean && (Boolean) (result.data)) {
                TripEntryActivity.open(activity, false, false);
            } else {
                TripActivity.start(false, activity);
            }
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public final void retry() {
        // The retry task is posted only when ensureNetworkOrDefer reports a connection; otherwise
        // nothing is posted here.
        if (AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, this)) {
            ExecutorHub.postOnCallbackThread(new ActionTask(this, 11));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.guide_mtrip_login, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.forgotPasswordButton = null;
        this.loginBranch = null;
        this.loginBranchFragment = null;
        // Detaches the observer that onViewCreated attached to this view model's store.
        ApiResult.removeObserver(loginViewModel, this.observer);
    }

    @Override
    public final void onNegativeBtnClick(int i, String data, Object obj) {
        super.onNegativeBtnClick(i, data, obj);
        // Reacts only to the Resend button of the unconfirmed-account dialog built in
        // handleLoginResult.
        if (i == R.string.Please_confirm_your_account_before_logging_in___If_you_did_not_receive_a_confirmation_email__please_check_your_spam_folder_or_click_here_to_resend_the_confirmation_email__) {
            final String nullToDefault = app.util.AppUtils.nullToDefault(data, "");
            final FragmentActivity activity = getActivity();
            if (!GuideDataUtils.isActivityInvalid(activity) && AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, activity)) {
                // AccountTask type 0 resends the confirmation email, shows progress while it runs
                // and reports the outcome in a dialog.
                ExecutorHub.postOnCallbackThread(new AccountTask(activity, nullToDefault, 0));
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WaitingButton waitingRegisterBtn = view.findViewById(R.id.waitingRegisterBtn);
        this.forgotPasswordButton = view.findViewById(R.id.waitingForgotPasswordBtn);
        WaitingButton wb = this.forgotPasswordButton;
        if (wb != null) {
            wb.setWaitingTask(new ScreenHandler(this, 28));
        }
        // The field stays set until onDestroy, so the branch fragment is added at most once for
        // each fragment instance, even if the view is created again.
        if (this.loginBranchFragment == null) {
            this.loginBranchFragment = new BranchLoginFragment();
            getActivity().getIntent();
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.guide_login_branch_container, this.loginBranchFragment, BranchLoginFragment.class.toString());
            transaction.commit();
        }
        showLoginContainer();
        SwitchObserver observer = this.observer;
        FragmentActivity activity = getActivity();
        ConversationViewModelFactory loginViewModel = (ConversationViewModelFactory) GuideDataUtils.getViewModelForActivity(ConversationViewModelFactory.class, activity);
        ((ConversationStore) loginViewModel.get(true)).observe(activity, observer);
        this.loginViewModel = loginViewModel;
        Analytics2.logScreen(getContext(), "Login");
    }

    public final void showLoginContainer() {
        if (this.loginBranch == null) {
            this.loginBranch = new HybridLoginFragment();
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.guide_login_container, this.loginBranch, HybridLoginFragment.class.toString());
            transaction.commit();
        }
        // Relies on onViewCreated having already assigned forgotPasswordButton.
        this.forgotPasswordButton.setVisibility(View.VISIBLE);
    }
}
