package app.poi3;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;
import com.google.android.flexbox.FlexboxLayout;

import app.journal.ActionTask;
import app.media.ExecutorHub;
import app.related.RelatedItemsAdapter;
import app.webdialog.TaskCompletionHandler;
import itinerary.FragmentCallbacks;
import travel.guide.adapter.GuideRecyclerAdapter;
import util.AppUtils;

/**
 * Detail page of an activity point of interest: its title, its description with working links, the
 * route and map buttons, and what ActionTask kind 28 loads for it (the safety score, the travel
 * documents of the place, the tags of the trips that hold it and its related places).
 */
public class ArticleText extends PoiBaseFragment {
    public TextView titleView;
    public TextView translatedTitleView;
    public View locateButton;
    public View routeButton;
    public RecyclerView documentsView;
    public GuideRecyclerAdapter documentsAdapter;
    public FlexboxLayout tagsView;
    public RecyclerView summariesView;
    public RelatedItemsAdapter summariesAdapter;
    public FragmentCallbacks callback = new FragmentCallbacks(this, 3);

    @Override
    public final void bindViews(final View rootView, final int period) {
        super.bindViews(rootView, period);
        titleView = rootView.findViewById(R.id.titlePoiTV);
        translatedTitleView = rootView.findViewById(R.id.translationTitleParagraphTV);
        locateButton = rootView.findViewById(R.id.locateOnMapBtn);
        locateButton.setOnClickListener(this);
        routeButton = rootView.findViewById(R.id.routeBtn);
        routeButton.setOnClickListener(this);
        tagsView = rootView.findViewById(R.id.tagFL);
        // The documents and the related places stay hidden until ActionTask kind 28 finds some.
        documentsView = rootView.findViewById(R.id.visitDocumentRV);
        AppUtils.setupRecyclerView(documentsView, false, 36, documentsView.getContext());
        // Type 0 tells GuideRowTask that an opened document belongs to an article text.
        documentsAdapter = new GuideRecyclerAdapter(new TypedValue2(this, 0), 8);
        documentsView.setAdapter(documentsAdapter);
        documentsView.setVisibility(View.GONE);
        summariesView = rootView.findViewById(R.id.linkedPoiRV);
        AppUtils.setupRecyclerView(summariesView, false, 5, summariesView.getContext());
        summariesAdapter = new RelatedItemsAdapter(callback, 1);
        summariesView.setAdapter(summariesAdapter);
        summariesView.setVisibility(View.GONE);
    }

    @Override
    public final void applyExtraLayout(final int period) {
        loadPicture(poi);
        // ArticleLoader puts an article's formatted description into the address.
        setDescription(AppUtils.toSpannedText(poi.address, true, new TaskCompletionHandler(0, getActivity()), descriptionView.getResources()));
        ready = poi.hasLocation();
        titleView.setText(poi.translatedName);
        if (poi.translatedName != null && !poi.translatedName.equalsIgnoreCase(poi.name)) {
            translatedTitleView.setVisibility(View.VISIBLE);
            translatedTitleView.setText(poi.name);
        } else {
            translatedTitleView.setVisibility(View.GONE);
        }
        routeButton.setEnabled(ready);
        routeButton.setVisibility(ready ? View.VISIBLE : View.GONE);
        locateButton.setEnabled(ready);
        locateButton.setVisibility(ready ? View.VISIBLE : View.GONE);
        pendingTask = ExecutorHub.replaceLoad(new ActionTask(this, period, 28), pendingTask);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        titleView = translatedTitleView = null;
        locateButton = routeButton = null;
        tagsView = null;
        if (documentsView != null) {
            documentsView.setAdapter(null);
            documentsView = null;
        }
        documentsAdapter = null;
        if (summariesView != null) {
            summariesView.setAdapter(null);
            summariesView = null;
        }
        summariesAdapter = null;
        callback = null;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.guide_html_poi_activity_activity_type;
    }
}
