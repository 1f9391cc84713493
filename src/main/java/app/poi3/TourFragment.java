/*
 * Shows a tour POI with favorite, in-trip and book-now buttons, each driven by a PoiTaskHandler of
 * kind 1, 0 and 2. bindViews wires those buttons and the title, rating, price and map views.
 * applyExtraLayout fills them from poi and schedules an ActionTask after cancelling the previous
 * one. Dialog results come back through onPositiveBtnClick, whose codes 58800 and 58900 are the
 * ones the in-trip task produces, and the enableInTrip and disableInTrip pair resets the in-trip
 * toggle.
 */
package app.poi3;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import app.action.AsyncActionTask;
import app.media.ExecutorHub;
import app.guide.util.ExplorerTask;
import app.guide.util.GuideDataUtils;
import app.journal.ActionTask;
import links.ExternalLink;
import app.poi2.Poi;
import app.dialogs.GuideSelectionListener;
import util.AppUtils;
import app.webdialog.TaskCompletionHandler;

import com.ceag.app.R;
import com.velbevik.view.component.PoiButtonIconTextViewToggle;
import com.velbevik.view.component.RatingTextView;
import com.velbevik.view.component.police.WaitingButton;

import java.util.concurrent.TimeUnit;

public class TourFragment extends PoiBaseFragment implements GuideSelectionListener
{
    public TextView sourceView;
    public WaitingButton bookNowButton;

    public View locateButton;
    public View routeButton;
    public TextView titleView;
    public TextView translatedTitleView;
    public RatingTextView ratingView;
    public PoiButtonIconTextViewToggle favoriteToggle, inTripToggle;
    public WaitingButton favoriteButton, inTripButton;
    public TextView priceView;
    public View priceRow;

    /**
     * Booking link read by the kind 2 PoiTaskHandler; its isViator flag picks between the guides
     * API and the stored url.
     */
    public ExternalLink optionsHolder;

    /**
     * After a load the in-trip toggle ends up enabled and unchecked, since enableInTrip runs last.
     */
    @Override
    public final void onAfterLoad() { if (!isUnavailable()) { if (inTripToggle != null) { disableInTrip(); enableInTrip(); } } }

    @Override
    public final void bindViews(final View rootView, final int period) {
        super.bindViews(rootView, period);
        sourceView = rootView.findViewById(R.id.sourceTV);
        ratingView = rootView.findViewById(R.id.ratingBarTV);
        favoriteButton = rootView.findViewById(R.id.waitingFavoriteBtn);
        favoriteToggle = rootView.findViewById(R.id.isFavoriteTB2);
        // favoriteButton is made visible, while inTripButton keeps its layout visibility.
        favoriteButton.setVisibility(View.VISIBLE);
        inTripButton = rootView.findViewById(R.id.waitingInTripBtn);
        inTripToggle = rootView.findViewById(R.id.isInTripTB2);
        titleView = rootView.findViewById(R.id.titlePoiTV);
        translatedTitleView = rootView.findViewById(R.id.translationTitleParagraphTV);
        favoriteToggle.setText(getString(R.string.Favorites));
        favoriteToggle.setTextOn(" . ");
        favoriteToggle.setTextOff(" , ");
        favoriteToggle.setChecked(false);
        // Each waiting button runs its own PoiTaskHandler kind: 1 here toggles the favorite, 0
        // below picks the itinerary dialog, and 2 at the end resolves the booking link.
        favoriteButton.setWaitingTask(new PoiTaskHandler(this, 1));
        inTripToggle.setText(getString(R.string.Itinerary));
        inTripToggle.setTextOn(" ; ");
        inTripToggle.setTextOff(" + ");
        inTripToggle.setChecked(false);
        inTripButton.setWaitingTask(new PoiTaskHandler(this, 0));
        this.locateButton = rootView.findViewById(R.id.locateOnMapBtn);
        locateButton.setOnClickListener(this);
        this.routeButton = rootView.findViewById(R.id.routeBtn);
        routeButton.setOnClickListener(this);
        descriptionView.setMaxLines(15);
        this.priceView = rootView.findViewById(R.id.hotelPriceTV);
        this.priceRow = rootView.findViewById(R.id.perNightLL);
        this.bookNowButton = rootView.findViewById(R.id.waitingBookNowTourBtn);
        this.bookNowButton.setWaitingTask(new PoiTaskHandler(this, 2));
    }

    @Override
    public final void applyExtraLayout(final int period) {
        loadPicture(poi);
        // The description shown here is poi.address converted to Spanned text, not a description
        // field.
        setDescription(AppUtils.toSpannedText(poi.address, true, new TaskCompletionHandler(0, getActivity()), descriptionView.getResources()));
        this.ready = poi.hasLocation();
        final RatingTextView ratingBar = this.ratingView;
        // Rating, price range and duration are set only for active POIs; distance is read as
        // minutes, so 90 becomes 5400 seconds before formatting.
        if (ratingBar != null && poi.active) {
            final float rating = poi.rating;
            final int priceRange = poi.priceRange;
            final String yearCaptionFormatter = app.util.AppUtils.formatSecondsDuration(TimeUnit.MINUTES.toSeconds((long) poi.distance), getContext());
            ratingBar.setRating(rating);
            ratingBar.setPrice(priceRange);
            ratingBar.setDuration(yearCaptionFormatter);
        }
        titleView.setText(poi.translatedName);
        if (poi.translatedName != null && !poi.translatedName.equalsIgnoreCase(poi.name)) {
            translatedTitleView.setVisibility(View.VISIBLE);
            translatedTitleView.setText(poi.name);
        } else {
            translatedTitleView.setVisibility(View.GONE);
        }
        // Favorite state comes from the loaded POI; the in-trip toggle is only enabled, never
        // checked here.
        this.favoriteToggle.setChecked(this.poi.isFavorite);
        if (this.inTripToggle != null) {
            this.inTripToggle.setEnabled(true);
        }
        if (this.routeButton != null) {
            this.routeButton.setEnabled(ready);
            this.routeButton.setVisibility(ready ? View.VISIBLE : View.GONE);
        }
        if (this.locateButton != null) {
            this.locateButton.setEnabled(ready);
            this.locateButton.setVisibility(ready ? View.VISIBLE : View.GONE);
        }
        final ActionTask task = new ActionTask(this, period, 27);
        // The earlier pendingTask is cancelled before the kind 27 ActionTask is submitted on the
        // hub's single executor with the main handler.
        ExecutorHub.cancelFuture(pendingTask);
        final ExecutorHub hub = ExecutorHub.getInstance();
        final Handler handler = hub.mainHandler;
        pendingTask = ExecutorHub.submitTask(true, false, hub.singleExecutor, handler, task);
    }

    @Override
    public final void onClick(final View view) {
        if (view == null) {
            return;
        }
        // Picture taps start a kind 2 ExplorerTask while the fragment is not gone; every other
        // view, the map buttons included, goes to the base handler.
        if (view.getId() == R.id.pictureAttractionDescription) {
            final Poi poi2 = this.poi;
            if (!GuideDataUtils.isFragmentGone(this)) {
                ExecutorHub.postOnCallbackThread(new ExplorerTask(this, poi2, 2));
            }
        } else {
            super.onClick(view);
        }
    }

    @Override public final void onDestroy() {
        super.onDestroy();
        sourceView = null;
        bookNowButton = null;
        locateButton = null;
        routeButton = null;
        translatedTitleView = null;
        titleView = null;
        ratingView = null;
        favoriteToggle = null;
        favoriteButton = null;
        priceView = null;
        priceRow = null;
        // The in-trip toggle's listener, views and drawables are cleared before the reference
        // itself is dropped.
        if (inTripToggle != null) {
            inTripToggle.listener = null;
            inTripToggle.labelView = null;
            inTripToggle.iconView = null;
            inTripToggle.checkedDrawable = null;
            inTripToggle.uncheckedDrawable = null;
            inTripToggle = null;
        }
        inTripButton = null;
        optionsHolder = null;
    }

    /**
     * Leaves the toggle enabled and unchecked, and does nothing while the fragment is unavailable.
     */
    public final void enableInTrip() {
        if (isUnavailable()) { return; }
        if (inTripToggle != null) {
            inTripToggle.setEnabled(true);
            inTripToggle.setChecked(false);
        }
    }

    /**
     * Only disables the toggle; the checked state is left as it is.
     */
    public final void disableInTrip() {
        if (isUnavailable()) { return; }
        if (inTripToggle != null) {
            inTripToggle.setEnabled(false);
        }
    }

    @Override
    public final void onPositiveBtnClick(final int number, final String message, final Object extra) {
        super.onPositiveBtnClick(number, message, extra);
        // The base handler always runs first. Then 58800 resets the toggle the same way
        // onAfterLoad does, 58900 runs the in-trip button's waiting task again with false, and
        // 59000 posts a kind 23 ActionTask.
        if (number == 58800) {
            if (!isUnavailable()) {
                if (inTripToggle != null) {
                    disableInTrip();
                    enableInTrip();
                    return;
                }
            }
        } else if (number == 58900) {
            inTripButton.runWaitingTask(false);
        } else if (number == 59000) {
            ExecutorHub.postOnCallbackThread(new ActionTask(this, 23));
        }
    }

    @Override
    public final void onGuideChosen(final int guide, final int step) {
        // Forwards the chosen guide and step to a kind 2 AsyncActionTask.
        ExecutorHub.postOnCallbackThread(new AsyncActionTask(guide, this, step, 2));
    }


    @Override
    public final int getLayoutId() {
        return R.layout.guide_html_poi_tour_activity;
    }
}
