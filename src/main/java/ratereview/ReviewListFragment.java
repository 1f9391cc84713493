/*
 * Shows the reviews of one POI and the buttons for writing or editing a review. The POI id comes
 * from the arguments in onCreate. The list is driven by recyclerController, and a MoreListLoadTask
 * presenter publishes through LiveData to the observer. refresh and onViewCreated start a
 * presenter load through releaseAsync, after the observer is attached. onDestroy releases the
 * controller, drops the observer and clears the view reference.
 */
package ratereview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.ViewStateObserver;
import app.location2.BaseFragment;
import app.morelist.MoreListLoadTask;
import app.search.SearchResultsLoader;

import com.ceag.app.R;

import travel.guide.adapter.GuideRecyclerAdapter;

public class ReviewListFragment extends BaseFragment implements ReviewRefreshListener {

    public View skipLineView;
    public int poiId;
    /**
     * ReviewListClickListener's action 0 passes this id to PoiDialog.
     */
    public int reviewId;
    public final MoreListLoadTask presenter;
    public SearchResultsLoader recyclerController;
    public final ViewStateObserver observer;

    public ReviewListFragment() {
        // The presenter, observer and controller are built in the constructor, so refresh can use
        // the presenter before any view exists.
        this.presenter = new MoreListLoadTask(this,7);
        this.observer = new ViewStateObserver(this,9);
        this.recyclerController = new SearchResultsLoader(this,7);
    }

    @Override
    public void refresh() {
        presenter.releaseAsync();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // -10 stands for no POI when there are no arguments or the key is missing.
        this.poiId = args != null ? args.getInt("ID_POI_KEY", -10) : -10;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_users_review_activity,container,false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        final SearchResultsLoader listController = recyclerController;
        if (listController != null) {
            // The controller is released once and then set to null.
            listController.release();
        }
        recyclerController = null;
        // The observer is removed from the presenter, which is separate from the LiveData
        // observation tied to the view's lifecycle.
        presenter.removeObserver(observer);
        skipLineView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        skipLineView = view.findViewById(R.id.skipLineInc);
        // The skip-line panel starts hidden. Its button opens the PoiDialog through action 0.
        skipLineView.setVisibility(View.GONE);
        skipLineView.findViewById(R.id.skipLineBtn).setOnClickListener(new ReviewListClickListener(this,0));
        // One listener serves both the write and edit buttons, and both open ReviewDialog for
        // poiId.
        final ReviewListClickListener writeReview = new ReviewListClickListener(this,1);
        view.findViewById(R.id.writeAReviewBtn).setOnClickListener(writeReview);
        view.findViewById(R.id.editReviewBtn).setOnClickListener(writeReview);
        final RecyclerView list = view.findViewById(R.id.recyclerViewList);
        GuideRecyclerAdapter adapter  = new GuideRecyclerAdapter(null,12);
        recyclerController.attach(adapter,list,getViewLifecycleOwner());
        // dataSource is read only after attach. When it is null, no list load is started here.
        final MoreListLoadTask listTask = (MoreListLoadTask) recyclerController.dataSource;
        if (listTask != null) {
            listTask.releaseAsync();
        }
        LiveData liveData = (LiveData) presenter.backend;
        // The observer is bound to the view's lifecycle, so updates stop when the view is
        // destroyed.
        liveData.observe(getViewLifecycleOwner(), observer);
        // The load starts only after the observer is attached, so its result reaches the list.
        presenter.releaseAsync();
    }

}
