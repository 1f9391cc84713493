/*
 * Dialog for one visit of a trip, offering period selection and deletion. onCreate reads the
 * subject, POI, visit and period ids from the arguments. onViewCreated wires the views and
 * subscribes two VisitObservers: one to the profile view model, one to cached data. Together they
 * fill visitTime, count and visitRecord. Database changes run in VisitUpdateTask on the callback
 * thread, and onDestroy detaches both observers.
 */
package app.visit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.cached.AdManager;
import app.dialog.ClickHandler;
import app.dialogs.DialogFragmentBase;
import app.guide.util.GuideDataUtils;
import app.journal3.DispatchTask;
import app.media.ExecutorHub;
import app.poi2.Poi;
import app.poi2.Trip;
import observers.ApiResult;
import app.shortcut.ProfileViewModelFactory;
import app.trip.TripItemType;

import com.ceag.app.R;

import java.time.OffsetDateTime;

public class VisitSwitchDialog extends DialogFragmentBase {

    public RadioGroup periodGroup;
    public Poi visitStore;
    public View closedButton;
    public AdManager progressHelper;
    public ProfileViewModelFactory viewModel;
    public OffsetDateTime visitTime;
    /**
     * Trip this visit belongs to, set by progressObserver. VisitUpdateTask dereferences its pk, so
     * it must be set before an update runs.
     */
    public Trip visitRecord;
    /**
     * The four ids below are -1 when their argument key is absent, and stay 0 when there are no
     * arguments at all.
     */
    public int visitId;
    public int periodId;
    public int subjectId;
    public int poiId;
    /**
     * Visit count from the latest SyncState, passed to the delete queries.
     */
    public int count;
    public VisitObserver progressObserver;
    public VisitObserver viewModelObserver;

    public VisitSwitchDialog() {
        super();
        viewModelObserver = new VisitObserver(this, 0);
        progressObserver = new VisitObserver(this, 1);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.visit_switch_dialog, container, false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {

            subjectId = bundle.getInt("KY_CURRENT_SUBJECT", -1);
            poiId = bundle.getInt("ID_POI_KEY", -1);
            visitId = bundle.getInt("KY_ID_VISIT", -1);
            periodId = bundle.getInt("KY_PERIOD", -1);
        }
        GuideDataUtils.addFragmentListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        periodGroup = null;
        closedButton = null;
        visitStore = null;
        // Each observer is detached from its source before the references are dropped.
        ApiResult.removeObserver(viewModel, viewModelObserver);
        viewModel = null;
        viewModelObserver = null;
        ApiResult.removeObserver(progressHelper, progressObserver);
        progressHelper = null;
        progressObserver = null;
        visitTime = null;
    }

    @Override
    public final void onNegativeBtnClick(int buttonLabelRid, String dialogKey, Object dialogArguments) {
        // Only the delete confirmation reacts to the negative button; any other label is ignored.
        if (buttonLabelRid == R.string.Do_you_want_to_delete_this_visit_from_your_trip__) {
            // subject 900000 always deletes with the accommodation period type
            int periodType = subjectId == 900000 ? TripItemType.ACCOMMODATION.id : periodGroup.getCheckedRadioButtonId();
            // Outside that subject, the checked radio button id serves as the period type, -1 when
            // none is checked. The delete runs as a kind 1 update.
            ExecutorHub.postOnCallbackThread(new VisitUpdateTask(this, periodType, 1));
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) view.findViewById(R.id.poiNameTV)).setText(GuideDataUtils.getStringOrDefault("ZA_ZNAME", "", getArguments()));

        periodGroup = view.findViewById(R.id.periodRG);

        view.findViewById(R.id.deleteRow).setOnClickListener(new ClickHandler(this, 23));

        closedButton = view.findViewById(R.id.closedBtn2);
        closedButton.setVisibility(View.GONE);

        ExecutorHub.postOnMainThread(new DispatchTask(this, 3));

        viewModel = GuideDataUtils.getViewModelForActivity(ProfileViewModelFactory.class, getActivity());
        // Observed with the activity as lifecycle owner, so delivery follows the activity's
        // lifecycle rather than the dialog's; onDestroy removes it explicitly.
        viewModel.get(true).observe(getActivity(), viewModelObserver);

        // Kept so onDestroy can detach progressObserver, the observer that sets visitRecord.
        progressHelper = AdManager.observeCachedData(progressObserver, getActivity());
    }

}
