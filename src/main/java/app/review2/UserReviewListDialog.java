/*
 * Dialog that hosts a UserReviewFragment in its fragment_container_edit container and passes its
 * own arguments along. Each time the view is created, it also records the screen in analytics and
 * cancels notification 124.
 */
package app.review2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialogs.DialogFragmentBase;
import app.util.Analytics2;
import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.itinerary.userreview.UserReviewFragment;

public class UserReviewListDialog extends DialogFragmentBase {

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_review_activity_list_dialog, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child fragment manager restores the earlier UserReviewFragment
        // under this tag, so this check keeps a second copy from being added on top.
        if (((UserReviewFragment) getChildFragmentManager().findFragmentByTag(UserReviewFragment.class.toString())) == null) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
            Fragment fragment = new UserReviewFragment();
            // The child gets the dialog's own arguments bundle, so whatever the caller put there
            // reaches the list fragment.
            fragment.setArguments(getArguments());
            fragmentTransaction.add(R.id.fragment_container_edit, fragment, UserReviewFragment.class.toString());
            fragmentTransaction.commit();
        }
        Analytics2.trackScreen(getContext(), "User review list dialog");
        AppUtils.cancelNotification(124, getContext());
    }
}
