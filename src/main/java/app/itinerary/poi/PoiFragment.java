/*
 * A page fragment that shows one itinerary visit: its name, its category or tour layout, a
 * picture, and a position badge. onCreate reads the Visit and its 1-based position from the
 * arguments, and onViewCreated builds the views from them, so a poi must be present before the
 * view is created. The other methods answer PoiFragmentCallbacks by opening the map, visit, review
 * and rating dialogs. For the delete-visit question, the negative-button callback posts an
 * ItineraryTask for the visit id encoded in the tag. onDestroy drops the visit and every view
 * reference.
 */
package app.itinerary.poi;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.ceag.app.R;

import app.flight.FlightPhotoHolder;

import app.util.FontUtils;
import app.util.AppUtils;

import app.location2.BaseFragment;

import com.velbevik.view.BaseActivity;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.PositionImageView;

import app.dialogs.PreviewPopupDialog;

import callbacks.PoiFragmentCallbacks;

import app.imagemenu.ImageLoader;

import visit.Visit;

import app.listeners.PoiDialog;

import app.review2.RateReviewDialog;

import ratereview.ReviewDialog;

import mapview.MapPresenter;

import app.form.FormActionHandler;

import app.media.ExecutorHub;

import app.itinerary.task.ItineraryTask;

import app.guide.util.GuideDataUtils;

import app.tasks.ClickDispatcher;

public class PoiFragment extends BaseFragment implements PoiFragmentCallbacks {
    /**
     * Wraps the row's photo helper; it is set in onViewCreated and cleared in onDestroy.
     */
    public FlightPhotoHolder viewHolder;
    /** Set by the picture's callback (FormActionHandler) once it shows or fails. */
    public boolean imageShown;
    public TextView positionView;
    public TextView addressView;
    public TextView titleView;
    public View endSpace;
    /**
     * 1-based page number; PoiPagerAdapter stores position + 1.
     */
    public int position;
    public Visit poi;
    public boolean flag;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.titleView = view.findViewById(R.id.poiTitleTV);
        this.addressView = view.findViewById(R.id.poiAddressTV);
        this.viewHolder = new FlightPhotoHolder(view);
        this.viewHolder.photoHelper.setImageCallback(new FormActionHandler(this, 1));
        this.positionView = view.findViewById(R.id.positionTV);
        this.endSpace = view.findViewById(R.id.pictureEndSpace);
        this.titleView.setText(this.poi.name);
        // Tours hide the address and photo and always show the end spacer; other visits show the
        // photo with the symbol overlay and the category name.
        if ("tour".equalsIgnoreCase(this.poi.subjectType)) {
            this.addressView.setVisibility(View.GONE);
            this.viewHolder.photoHelper.setVisibility2(View.GONE);
            this.endSpace.setVisibility(View.VISIBLE);
        } else {
            // The end spacer is visible (0) only for a non-blank picture URL, a positive picture
            // id, or an accommodation; otherwise it is gone.
            int i = !AppUtils.isBlank(this.poi.picture) || this.poi.pictureId > 0 || "accommodation".equalsIgnoreCase(this.poi.subjectType) ? 0 : View.GONE;
            this.endSpace.setVisibility(i);
            this.viewHolder.photoHelper.setVisibility2(View.VISIBLE);
            ((PositionImageView) (ImageViewWithCallBack) this.viewHolder.photoHelper.target).setSymbol(AppUtils.nullToDefault(this.poi.symbol, ""));
            ImageLoader.loadWithFallback(this.poi.picture, this.poi.pictureId, null, (ImageViewWithCallBack) this.viewHolder.photoHelper.target);
            this.addressView.setVisibility(View.VISIBLE);
            this.addressView.setText(this.poi.categoryName2);
        }
        this.positionView.setVisibility(View.VISIBLE);
        this.positionView.setBackgroundColor(this.poi.mainColor);
        Context context = this.positionView.getContext();
        // Active visits show their symbol in the symbol font; others show the page number in the
        // Subhead font, so the second page shows 2.
        if (this.poi.isActive) {
            this.positionView.setTypeface(FontUtils.getSymbolTypeface(context));
            this.positionView.setText(this.poi.symbol);
        } else {
            this.positionView.setTypeface(FontUtils.getTypeface(R.style.Subhead, context));
            this.positionView.setText(AppUtils.formatLocalized(context, "%d", Integer.valueOf(this.position)));
        }
        // Clicks on the whole row go through ClickDispatcher with code 28.
        view.setOnClickListener(new ClickDispatcher(this, 28));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.poi = (Visit) getArguments().getParcelable("poi");
            this.position = GuideDataUtils.getIntExtra(getArguments(), "position");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.itinerary_map_row, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.poi = null;
        this.viewHolder = null;
        this.endSpace = null;
        this.titleView = null;
        this.addressView = null;
        this.positionView = null;
    }

    @Override
    public final void onNegativeBtnClick(int request, String tag, Object receiver) {
        super.onNegativeBtnClick(request, tag, receiver);
        // Only the delete-visit question is handled. The visit id is the part of the tag before
        // the first "---###---", so "42---###---Lunch" gives 42, and ids of 0 or less start
        // nothing.
        if (request == R.string.Do_you_want_to_delete_this_visit_from_your_trip__) {
            if (AppUtils.isBlank(tag)) {
                return;
            }
            int id = AppUtils.parseInt(AppUtils.nullToDefault(tag, "").split("---###---")[0]);
            if (id > 0) {
                // The task gets the id, the value 2 and this fragment, and is posted through
                // ExecutorHub.postOnCallbackThread.
                ExecutorHub.postOnCallbackThread(new ItineraryTask(id, 2, this));
            }
        }
    }

    @Override
    public final void showOnMap(int id) {
        // The map opens only when showPreviewIfNeeded returns false.
        if (!PreviewPopupDialog.showPreviewIfNeeded((BaseActivity) getActivity())) {
            // On the first page the count and both coordinates are -1, the message is null, show
            // is true and delete is false. Later pages pass the visit's extraCount, estimatedCost,
            // actualCost and extraText, with show false and delete true.
            int extraCount = this.position == 1 ? -1 : this.poi.extraCount;
            double lat = this.position == 1 ? -1.0 : this.poi.estimatedCost;
            double lng = this.position != 1 ? this.poi.actualCost : -1.0;
            String message = this.position == 1 ? null : this.poi.extraText;
            boolean show = this.position == 1;
            boolean delete = this.position != 1;
            FragmentManager mgr = getChildFragmentManager();
            MapPresenter.show(465,
                    id,
                    extraCount,
                    lat,
                    lng,
                    message,
                    show,
                    delete,
                    mgr,
                    getActivity());
        }
    }

    @Override
    public final void openPoiDialog(int id, int type, int catid, boolean favourite, String language, int internalId) {
        FragmentManager mgr = getFragmentManagerSafe();
        // The other position and coordinate arguments are fixed values (-1 and -500.0); only the
        // id, favourite flag, category, type, language and internal id come from the caller.
        PoiDialog.show4(PoiDialog.createArgs(21001, id, -1, -1, -1, -1, favourite, catid, -500.0, -500.0, type, language, null, null, internalId, -1, -1, true, false, false), mgr);
    }

    @Override
    public final void showReviews(int internalLevelId) {
        // Reviews open through getFragmentManagerSafe, while the rating dialog uses the child
        // fragment manager.
        ReviewDialog.showReviewDialog(internalLevelId, false, getFragmentManagerSafe());
    }

    @Override
    public final void showRateReview(int internalLevelId) {
        RateReviewDialog.showForPoi(internalLevelId, getChildFragmentManager());
    }
}
