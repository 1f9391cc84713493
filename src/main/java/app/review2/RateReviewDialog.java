/*
 * Full-screen dialog for rating and reviewing one point of interest. showForPoi removes any dialog
 * already shown under the class tag, then shows a new one with the id stored under ID_POI_KEY,
 * which onCreate reads back. onViewCreated binds the views, wires the handlers and has a
 * ReviewLoader refresh for that id, with results going to reviewObserver. onDestroy detaches that
 * observer and drops the view and model references.
 */
package app.review2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.airport.ClickActionHandler;
import app.dialogs.DialogFragmentBase;
import app.guide.util.GuideDataUtils;
import app.model.ReviewPresenter;
import app.photoviewer.WaitingTask;
import app.review.ReviewLoader;
import app.ui.fragments.FragmentLiveDataObserver;
import app.util.Analytics2;
import app.viewmodel8.CachedViewModel;

import com.ceag.app.R;
import com.velbevik.view.component.RatingBarWithView;
import com.velbevik.view.component.police.WaitingButton;

public class RateReviewDialog extends DialogFragmentBase {

    public int poiId;
    public RatingBarWithView ratingBarWithView;
    public TextView poiNameTextView;
    public EditText reviewEditText;
    public View validateButton;
    public WaitingButton waitingButton;
    public ReviewPresenter reviewController;
    public ReviewLoader reviewViewModel;

    /**
     * Created at construction so it exists before CachedViewModel.create receives it in
     * onViewCreated; onDestroy nulls it only after detaching it from the model.
     */
    public FragmentLiveDataObserver reviewObserver = new FragmentLiveDataObserver(this, 14);


    public static void showForPoi(int poiId, FragmentManager fragmentManagerRef) {
        // Uses the same tag as the show call below, so a dialog already open from an earlier call
        // is dismissed before the new one appears.
        dismissByTag(fragmentManagerRef, RateReviewDialog.class.toString());
        RateReviewDialog dialog = new RateReviewDialog();
        dialog.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
        Bundle arguments = new Bundle();
        // Passing the id through the arguments lets it survive the system recreating the fragment,
        // since a fragment's arguments are saved and restored with it.
        arguments.putInt("ID_POI_KEY", poiId);
        dialog.setArguments(arguments);
        dialog.show(fragmentManagerRef, RateReviewDialog.class.toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        this.poiId = GuideDataUtils.getIntExtra(args, "ID_POI_KEY");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rate_review_activity_dialog, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
	    // The back button and the waiting button both get handlers that hold this dialog, told
	    // apart by codes 19 and 20.
	    view.findViewById(R.id.backBtn).setOnClickListener(new ClickActionHandler(this, 19));
        this.poiNameTextView = view.findViewById(R.id.poiNameTextView);
        this.reviewEditText = view.findViewById(R.id.reviewET);
        this.ratingBarWithView = view.findViewById(R.id.ratingBarWV);
        this.validateButton = view.findViewById(R.id.validateBtn);
        this.validateButton.setEnabled(true);

	    this.waitingButton = view.findViewById(R.id.waitingValidationBtn);
        this.waitingButton.setAutoEndLoading(false);
	    this.waitingButton.setWaitingTask(new WaitingTask(this, 20));

	    // onCreate has already set poiId by the time the refresh runs. The observer given to create is
	    // the same one detached in onDestroy.
	    this.reviewViewModel = (ReviewLoader) CachedViewModel.create(this.reviewObserver, ReviewLoader.class, this);
        this.reviewViewModel.requestRefresh(this.poiId);
        Analytics2.trackScreen(getContext(), "Rate review activity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.reviewController = null;
        this.reviewEditText = null;
        this.ratingBarWithView = null;
        this.poiNameTextView = null;
        this.waitingButton = null;
        if (this.reviewViewModel != null) {
            // Only a model created in onViewCreated has the observer attached, so the null check
            // covers a dialog destroyed before its view was made.
            this.reviewViewModel.removeObserver(this.reviewObserver);
            this.reviewViewModel = null;
        }
        this.reviewObserver = null;
    }

    @Override
    public void onPositiveBtnClick(int dialogId, String tag, Object userData) {
    }

    @Override
    public void onNegativeBtnClick(int dialogId, String tag, Object userData) {
    }

    @Override
    public void onDialogDismiss(int dialogId) {
    }
}
