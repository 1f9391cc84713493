/*
 * Shows one login row for the branch login and drives it through two BranchLoginObserver instances
 * that onViewCreated registers. branchObserver watches the ContentViewModel from the activity's
 * MainViewModel, and sessionObserver watches the SessionModel's SessionData. The waiting login
 * button runs a DelegateHolder whose payload is this fragment. beginManualLoading,
 * stopLoadingButton, cancelBranchLogin and hideBranchLogin let that flow control the spinner and
 * the row. checkBranchAccess resolves a voyage id against local storage and fetches the user's
 * voyages when the trip is not stored. onDestroy unregisters both observers.
 */
package app.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.api.TravelApi;
import app.ui.callback.MultiRoleHandler;
import app.database.DatabaseHelper2;
import app.deeplink.DeepLinkTarget;
import app.guide.util.GuideDataUtils;
import app.api.ApiResponse;
import app.parser.DelegateHolder;
import observers.ApiResult;
import session.SessionData;
import session.SessionModel;
import app.util.AppUtils;
import app.viewmodel4.ContentViewModel;
import app.viewmodel4.MainViewModel;
import app.webdialog.TaskCompletionHandler;

import com.ceag.app.R;
import com.velbevik.dao.model.container.travel.TravelRole;
import com.velbevik.view.component.police.WaitingButton;

import conversation.ConversationEvent;
import conversation.ConversationStore;
import conversation.ConversationViewModelFactory;

import org.json.JSONObject;

public class BranchLoginFragment extends LoginFragmentBase {

    public SessionModel sessionModel;

    public MainViewModel branchModel;

    public WaitingButton loginButton;
    public final MultiRoleHandler retryTask = new MultiRoleHandler(this, 16);

    /**
     * Type 0 sends onChanged to the ApiResponse handling in BranchLoginObserver, and type 1 sends
     * it to the JSON branch-data handling. Both fields are final, so onDestroy removes the same
     * instances that onViewCreated registered.
     */
    public final BranchLoginObserver branchObserver = new BranchLoginObserver(this, 0);
    public final BranchLoginObserver sessionObserver = new BranchLoginObserver(this, 1);

    /**
     * Turns off the button's auto-ending before starting it, so the spinner keeps running until
     * stopLoadingButton, cancelBranchLogin or an observer calls stopLoading.
     */
    public static void beginManualLoading(BranchLoginFragment fragment) {
        fragment.loginButton.setAutoEndLoading(false);
        fragment.loginButton.startLoading();
    }

    /** Stops the login button's spinner that beginManualLoading left running. */
    public static void stopLoadingButton(BranchLoginFragment fragment) {
        fragment.loginButton.stopLoading();
    }

    /** Gives up the link's login: the button stops waiting and the link's login row hides. */
    public final void cancelBranchLogin() {
        loginButton.stopLoading();
        hideBranchLogin();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_login_branch_row, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        loginButton = null;

        // The observers were registered with the activity as owner, so they are removed here by
        // hand; otherwise they would stay attached to the models and keep a reference to this
        // fragment.
        ApiResult.removeObserver(branchModel, branchObserver);

        ApiResult.removeObserver(sessionModel, sessionObserver);
    }

    @Override
    public final void onPositiveBtnClick(int requestId, String message, Object extraData) {
        super.onPositiveBtnClick(requestId, message, extraData);

        // Only the dialog answered with request id 59801 also closes the parent dialog; every
        // other id gets the base handling alone.
        if(requestId == 59801) {
            dismissIfParentDialog();
        }
    }

    @Override
    public final void onRetryRequested() {
        // The button is null before onViewCreated and after onDestroy, so a retry outside that
        // window does nothing.
        if(loginButton != null) {
            loginButton.runWaitingTask(false);
        }
    }

    /* Branch login has no username field */

    @Override
    public final String getUsername() {
        // Returning null makes showAuthenticationError in LoginFragmentBase end with empty
        // parentheses, since it maps a null username to an empty string.
        return null;
    }

    @Override
    public final void setFieldsEnabled(boolean enabled) { }

    /**
     * Builds a response whose body is a DeepLinkTarget for the voyage. The trip is first looked
     * for in local storage; if absent, the user's voyages are fetched and synced. The voyage's
     * stored role, or ROLE_TRAVELER when none is stored, is then made the main trip. A voyageId of
     * 0 or below returns at once with code 255 and no body, touching neither storage nor network.
     */
    public final ApiResponse checkBranchAccess(int voyageId, DatabaseHelper2 databaseHelper2) {
        ApiResponse apiResponse = new ApiResponse();

        if(voyageId <= 0) {
            apiResponse.code = 255;
            return apiResponse;
        }

        DeepLinkTarget tripRoleInfo = new DeepLinkTarget();

        tripRoleInfo.voyageId = voyageId;

        apiResponse.body = tripRoleInfo;

        if(com.bumptech.glide.TripHelper.isTripStored(voyageId, databaseHelper2)) {
            apiResponse.code = 220;
        }
        else {
            /* Requests the user's voyages */

            FragmentActivity activity = getActivity();

            // A finished activity skips the fetch entirely, and the role lookup below still runs.
            if(!GuideDataUtils.isActivityFinished(activity)) {
                Context context = activity.getApplicationContext();

                ApiResponse releasedResponse = TravelApi.getUserVoyages(context);

                // Responses with status 203 or 205 are passed over. Otherwise a string body is
                // parsed and synced, and a non-string body sets 505 only when the response reports
                // failure.
                if(!ApiResponse.hasStatus(203, releasedResponse) && !ApiResponse.hasStatus(205, releasedResponse)) {
                    if(ApiResponse.hasStringPayload(releasedResponse)) {
                        JSONObject voyagesJson = AppUtils.parseJsonSafe((String) releasedResponse.body);

                        GuideDataUtils.syncVoyages(voyagesJson, new TaskCompletionHandler(1, activity), context);

                        apiResponse.code = 220;
                    }
                    else {
                        if(releasedResponse != null && releasedResponse.isFailure()) {
                            apiResponse.code = 505;
                        }
                    }
                }
            }
        }

        // Runs after the fetch and sync on either path, so the lookup sees whatever syncVoyages
        // stored.
        TravelRole role = com.bumptech.glide.TripHelper.getTripRole(voyageId, databaseHelper2);

        tripRoleInfo.role = role;

        // tripRoleInfo keeps the raw role, which may be null, while setMainTrip always gets a
        // role. For example, a voyage with no stored role becomes the main trip as ROLE_TRAVELER
        // but is returned with role null.
        com.bumptech.glide.TripHelper.setMainTrip(tripRoleInfo.voyageId, role == null ? TravelRole.ROLE_TRAVELER : role, databaseHelper2);

        apiResponse.code = 255;

        return apiResponse;
    }

    /**
     * Needs a live view, since getView() is dereferenced. After hiding the row it posts
     * ConversationEvent(1) to the activity's ConversationStore.
     */
    public final void hideBranchLogin() {
        getView().findViewById(R.id.branchLoginLL).setVisibility(View.GONE);

        ConversationStore conversationStore = (ConversationStore) ((ConversationViewModelFactory) GuideDataUtils.getViewModelForActivity(ConversationViewModelFactory.class ,getActivity())).get(false);

        conversationStore.postValue(new ConversationEvent(1));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loginButton = view.findViewById(R.id.waitingLoginBranchBtn);

        DelegateHolder delegateHolder = new DelegateHolder();

        delegateHolder.payload = this;

        // The DelegateHolder carries this fragment as payload, so the waiting task has the
        // fragment at hand whenever runWaitingTask is called from onRetryRequested or the session
        // observer.
        loginButton.setWaitingTask(delegateHolder);

        BranchLoginObserver branchLoginObserver = this.branchObserver;

        Class<MainViewModel> modelClass = MainViewModel.class;

        FragmentActivity activity = getActivity();

        // Both models come from GuideDataUtils for the activity, and each is kept in a field only
        // so onDestroy can remove its observer.
        MainViewModel branchModel = (MainViewModel) GuideDataUtils.getViewModelForActivity(modelClass, activity);

        ((ContentViewModel) branchModel.get(true)).observe(activity, branchLoginObserver);

        this.branchModel = branchModel;

        BranchLoginObserver sessionObserver = this.sessionObserver;

        Class<SessionModel> sessionClass = SessionModel.class;

        FragmentActivity activity2 = getActivity();

        SessionModel sessionModel = (SessionModel) GuideDataUtils.getViewModelForActivity(sessionClass, activity2);

        ((SessionData) sessionModel.sessionData).observe(activity2, sessionObserver);

        this.sessionModel = sessionModel;
    }
}
