/*
 * Screen for rating and reviewing one place, identified by ID_POI_KEY. onViewCreated wires the
 * back and save buttons and hides the login view when the user is signed in. It then observes the
 * ItemViewModel through resultObserver, asks it to refresh the place, and posts an ActionTask to
 * the main thread. onModeSelected posts that task again and hides the login layout when event 54
 * arrives and the user is logged in. onDestroy detaches the observer and clears the view
 * references.
 */
package ratereview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.calendar.ViewStateObserver;
import app.guide.util.GuideDataUtils;
import app.journal.ui2.ActionTask;
import app.location2.BaseFragment;
import app.media.ExecutorHub;
import app.util.Analytics2;
import app.util.UserSession;
import app.viewmodel8.CachedViewModel;
import app.viewmodel8.ItemViewModel;

import com.ceag.app.R;
import com.velbevik.view.component.RatingBarWithView;

import login.dialog.LoginSelectionListener;

public class RateReviewFragment extends BaseFragment implements LoginSelectionListener {
    public CachedViewModel viewModel;
    /**
     * Created with the fragment, passed to observe in onViewCreated, and set to null in onDestroy.
     */
    public ViewStateObserver resultObserver = new ViewStateObserver(this, 10);
    public TextView poiNameView;
    public RatingBarWithView ratingBar;
    public EditText reviewField;
    public EditText nameField;
    public View loginLayout;
    /**
     * Stays 0 without arguments, and becomes -10 when the arguments lack ID_POI_KEY.
     */
    public int poiId;
    public boolean ratingRequired;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args != null) {
            poiId = args.getInt("ID_POI_KEY", -10);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_rate_review_new_activity, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        nameField = null;
        poiNameView = null;
        ratingBar = null;
        reviewField = null;
        loginLayout = null;
        if(viewModel != null) {
            // The observer was registered with the activity as lifecycle owner, so it is removed
            // here. Otherwise it would keep calling into this fragment after destroy.
            viewModel.removeObserver(resultObserver);
            viewModel = null;
        }
        resultObserver = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.backBtn).setOnClickListener(new ReviewDialogClickListener(this, 0));
        loginLayout = view.findViewById(R.id.logInLL);
        boolean logged = UserSession.isLoggedIn(getContext());
        // The login layout starts hidden whatever the login state is; only login_view_ll depends
        // on login.
        loginLayout.setVisibility(View.GONE);

        nameField = view.findViewById(R.id.nameET);
        if(logged) {
            View loginView = view.findViewById(R.id.login_view_ll);
            loginView.setVisibility(View.GONE);
        }

        poiNameView = view.findViewById(R.id.poiNameTextView);
        ratingBar = view.findViewById(R.id.ratingBarWV);
        reviewField = view.findViewById(R.id.reviewET);
        view.findViewById(R.id.saveBtn).setOnClickListener(new ReviewDialogClickListener(this, 1));

        ViewStateObserver observer = resultObserver;
        FragmentActivity activity = getActivity();
        viewModel = (CachedViewModel) GuideDataUtils.getViewModelForActivity(ItemViewModel.class, activity);

        viewModel.get(true).observe(activity, observer);
        // The refresh is requested after observing starts, so its result reaches resultObserver.
        viewModel.requestRefresh(poiId);
        // The task is posted only while the fragment is not gone.
        if(!GuideDataUtils.isFragmentGone(this)) {
            app.media.ExecutorHub.postOnMainThread(new ActionTask(this, 4));
        }
        Analytics2.logScreen(getContext(), "Rate");
    }

    @Override
    public final void onModeSelected(int event, int data) {
        // loginLayout is null before onViewCreated and after onDestroy, so the event is ignored
        // then.
        if(event == 54 && loginLayout != null) {
            if(!GuideDataUtils.isFragmentGone(this)) {
                if(UserSession.isLoggedIn(getContext())) {
                    if(!GuideDataUtils.isFragmentGone(this)) {
                        app.media.ExecutorHub.postOnMainThread(new ActionTask(this, 4));
                    }
                    loginLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
