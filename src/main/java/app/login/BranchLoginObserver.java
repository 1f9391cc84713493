/*
 * Handles the two data streams of BranchLoginFragment, chosen by type: 0 takes an ApiResponse from
 * the branch model, and any other type takes a JSONObject of branch data from the session. Either
 * path first returns when the fragment is gone. It then hands the result on, or stops the button's
 * spinner and hides the login row.
 */
package app.login;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.account.UserPreferences;
import branch.BranchValidator;
import conversation.ConversationViewModelFactory;
import app.guide.util.GuideDataUtils;
import app.media.ExecutorHub;
import app.messages.CallbackHolder;
import app.api.ApiResponse;
import app.util.MultiTaskRunner;
import app.util.UserSession;

import com.ceag.app.R;

import org.json.JSONObject;

public final class BranchLoginObserver implements Observer {
    public final BranchLoginFragment fragment;
    public final int type;

    public BranchLoginObserver(BranchLoginFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object object) {
        switch (this.type){
            case 0:
                ApiResponse apiResponse = (ApiResponse) object;

                BranchLoginFragment branchLoginFragment = this.fragment;

                if(GuideDataUtils.isFragmentGone(branchLoginFragment)) {
                    return;
                }

                // A null response, or one that is neither successful nor status 220, ends the
                // attempt the same way cancelBranchLogin does. Accepted responses are posted to
                // the conversation with an empty string.
                if(apiResponse != null && (ApiResponse.isSuccess(apiResponse) || ApiResponse.hasStatus(220, apiResponse))) {
                    ConversationViewModelFactory.postEvent(apiResponse, "", branchLoginFragment.getActivity());
                }
                else {
                    branchLoginFragment.loginButton.stopLoading();
                    branchLoginFragment.hideBranchLogin();
                }
                return;

            default:
                JSONObject branchData = (JSONObject) object;

                BranchLoginFragment branchLoginFragment1 = this.fragment;
                if(GuideDataUtils.isFragmentGone(branchLoginFragment1)) {
                    return;
                }

                boolean isBranchMethod = UserSession.isBranchEnabled(branchLoginFragment1.getContext());

                // Invalid data ends the flow only when branch login is enabled for the session,
                // and then a MultiTaskRunner in mode 3 is also submitted. Otherwise the data tag
                // on the button is cleared, so a later run finds none.
                if(!BranchValidator.isValid(branchData)) {
                    if(isBranchMethod) {
                        branchLoginFragment1.loginButton.stopLoading();

                        branchLoginFragment1.hideBranchLogin();

                        FragmentActivity activity = branchLoginFragment1.getActivity();

                        Context context = branchLoginFragment1.getContext();

                        ExecutorHub.submitRelease(new MultiTaskRunner(context, activity, null, 3));
                    }
                    else {
                        branchLoginFragment1.loginButton.setTag(R.string.has_branch_data_key, null);
                    }
                    return;
                }

                /* Branch data for another user than the signed-in one */

                if(isBranchMethod && branchData.optInt("user_id") > 0 && branchData.optInt("user_id") != UserSession.getUserId(branchLoginFragment1.getContext())) {
                    UserPreferences.runOnLocationReady(new CallbackHolder(branchLoginFragment1, branchData, false, 15), branchLoginFragment1.getActivity());
                }
                else {
                    // optInt yields 0 for a missing or non-numeric user_id, so data without one
                    // lands here, as does any data when branch login is off. The data is put on
                    // the button tag before runWaitingTask starts the task. For example, user_id 7
                    // with signed-in id 9 and branch login on takes the location callback instead.
                    branchLoginFragment1.loginButton.setTag(R.string.has_branch_data_key, branchData);
                    branchLoginFragment1.loginButton.runWaitingTask(false);
                }
                return;
        }
    }
}
