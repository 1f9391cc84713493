/*
 * Base RecyclerView row for a point of interest read from a database cursor. The constructor finds
 * the shared views and wires the click listeners. bind copies the current cursor row into the
 * views and into mutable fields (poiId, tripId, position, subjectType, visitPeriodType, favorite,
 * usedInTrip), which onClick later passes to the owning fragment. Subclasses extend bind by
 * calling it first, and change how the favorite is shown through the isFavoriteHidden and
 * isShadowed hooks, which both the constructor and bind call.
 */
package app.poi.viewholder;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import z6.GuideScreenHelpers;
import app.browse.BrowseMode;
import browser.BrowserItemViewHolder;
import androidx.core.content.ContextCompat;
import app.cursor.CursorReader;
import app.media.ExecutorHub;
import app.dravolia.BaseDravoLiaFragment;
import dravolia.FavoriteToggleTask;
import app.util6.AppHelpers;
import app.trip.order.MultiActionClickListener;
import app.poi.GeniusNavigationListener;
import refresh.GuideRefreshTask;
import app.poi2.SubjectItem;
import app.taglist.TagListFragment;
import app.guide.list.GuideRowTask;
import app.util.UserSession;

import com.ceag.app.R;
import com.velbevik.view.component.AddRemoveButtonTextView;
import com.velbevik.view.component.RatingTextView;
import com.velbevik.view.component.items.BorderItemCardView;
import com.velbevik.view.component.police.WaitingButton;

public abstract class PoiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, BrowserItemViewHolder {

    public final BaseDravoLiaFragment owner;
    public final BorderItemCardView cardView;
    public final View deleteButton;
    public final AddRemoveButtonTextView addToPoiListButton;
    public final View featuredIcon;
    public final TextView titleView;
    public final RatingTextView ratingView;
    public final TextView favoriteView;
    public final int mainColor;
    public final int greyColor;
    /**
     * Read once per holder from UserSession; a value of 1 or more turns on the ZVISIT_ZISLOCAL
     * check in bind.
     */
    public final int localMode;

    /**
     * The position reported on a row tap. In header mode it comes from a cursor column instead of
     * the cursor's own row index.
     */
    public int position;
    /**
     * Is -1 until the first bind, then whatever ZA_ZIDMTRIP holds.
     */
    public int tripId = -1;
    public int poiId;
    public String subjectType;
    public int visitPeriodType;
    public boolean favorite;
    /**
     * Null unless a subclass assigns it; onClick checks for null before reading it.
     */
    public PictureViewHolder imageHolder;
    public boolean usedInTrip;

    public PoiViewHolder(final int viewType, BaseDravoLiaFragment owner, View itemView) {
        super(itemView);
        final Context context = itemView.getContext();
        this.greyColor = ContextCompat.getColor(context, R.color.lightGreyColor);
        this.mainColor = ContextCompat.getColor(context, R.color.mainColor);
        this.owner = owner;
        // Taps on the whole row reach onClick's last branch, which passes the bound fields to
        // applyFilter.
        itemView.setOnClickListener(this);
        this.cardView = itemView.findViewById(R.id.browserCV);
        deleteButton = itemView.findViewById(R.id.deleteBtn);
        addToPoiListButton = itemView.findViewById(R.id.addToPoiListTB);
        featuredIcon = itemView.findViewById(R.id.featuredIV);
        titleView = itemView.findViewById(R.id.poiTitleTV);
        ratingView = itemView.findViewById(R.id.poiRatingBarRB);
        WaitingButton waitingFavoriteBtn = itemView.findViewById(R.id.waitingFavoriteBtn);
        if (waitingFavoriteBtn != null) {
            waitingFavoriteBtn.setWaitingTask(new GuideRowTask(this, waitingFavoriteBtn, owner, 9));
        }
        favoriteView = itemView.findViewById(R.id.favoriteIV);
        // Both hooks run here while the superclass is still being built, before subclass fields
        // are assigned, so overrides see those fields at their default values.
        if (favoriteView != null && !isFavoriteHidden()) {
            final int color = isShadowed() ? ContextCompat.getColor(context, R.color.darkGreyColor_shadow) : Color.TRANSPARENT;
            favoriteView.setBackgroundColor(color);
        }
        if (deleteButton != null) {
            // Only view type 900001 gets a delete listener; for other types the delete button has
            // no listener of its own.
            if (viewType == 900001) {
                deleteButton.setOnClickListener(new MultiActionClickListener(this, owner, 28));
            }
        }
        if (addToPoiListButton != null) {
            // Starts hidden and checked; bind decides for each row whether it shows.
            addToPoiListButton.setVisibility(View.GONE);
            addToPoiListButton.setChecked(true);
            addToPoiListButton.setOnClickListener(this);
        }
        localMode = UserSession.getLocalMode(context);
    }

    @Override
    public void bind(boolean isInHeaderMode, Location location, Cursor data) {
        // A null cursor leaves all views and fields as the previous bind set them.
        if (data == null) {
            return;
        }
        Context context = itemView.getContext();
        // Kept in a local for the isOpenOnDay check, and stored in the field further down.
        int poiId = CursorReader.getInt("_id", data);
        tripId = CursorReader.getInt("ZA_ZIDMTRIP", data);
        BaseDravoLiaFragment browserFragment = this.owner;
        if (deleteButton != null) {
            deleteButton.setVisibility(browserFragment.isAddPlaceAllowed() ? View.VISIBLE : View.GONE);
        }
        // In header mode the position comes from the KEY_TRUE_POSITION_ON_HEADER_MODE column
        // instead of data.getPosition().
        if (isInHeaderMode) {
            this.position = CursorReader.getInt("KEY_TRUE_POSITION_ON_HEADER_MODE", data);
        } else {
            position = data.getPosition();
        }
        // Reset because holders are recycled. When ZA_ZFEATURED is absent the card keeps whatever
        // background the previous row gave it.
        featuredIcon.setVisibility(View.GONE);
        if (data.getColumnIndex("ZA_ZFEATURED") >= 0) {
            final int featured = CursorReader.getInt("ZA_ZFEATURED", data);
            // Only 1 counts as featured: 1 gives the featured color and icon, while 0 or 2 give
            // the normal card color.
            if (featured == 1) {
                featuredIcon.setVisibility(View.VISIBLE);
                cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.featuredColor));
            } else {
                cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.card_view_background_color));
            }
        }
        // When the fragment sorts, titles for which isOpenOnDay(poiId) is true use mainColor and
        // all others greyColor.
        if (browserFragment.supportsSorting()) {
            titleView.setTextColor(browserFragment.isOpenOnDay(poiId) ? mainColor : greyColor);
        }
        this.poiId = poiId;
        subjectType = CursorReader.getString("ZSUBJECT_ZTYPE", data);
        visitPeriodType = CursorReader.getInt("ZVISIT_ZPERIODTYPE", data);
        titleView.setText(CursorReader.getText("ZA_ZNAME", data));
        float rating = CursorReader.getRating(data);
        ratingView.setRating(rating);
        favorite = CursorReader.getInt("ZA_ZFAVORITE", data) == 1;
        // With the icon hidden, the rating view carries the favorite mark, except in a
        // TagListFragment, where that mark is switched off.
        if (isFavoriteHidden()) {
            if (browserFragment instanceof TagListFragment) {
                ratingView.setHasFavorite(false);
            } else {
                ratingView.setHasFavorite(true);
                ratingView.setFavorite(favorite);
            }
        }
        updateFavorite(favorite);

        BrowseMode sourceType = browserFragment.sourceType;
        if (addToPoiListButton != null) {

            addToPoiListButton.setVisibility(View.GONE);

            // Accommodation modes show the button checked, unless the local check below ends bind
            // first.
            if (sourceType == BrowseMode.ACCOMMODATION_GENIUS || sourceType == BrowseMode.ACCOMMODATION) {
                if (this.localMode >= 1) {
                    int colIndex = data.getColumnIndex("ZVISIT_ZISLOCAL");
                    // In local mode, rows whose local flag is above 1 keep the button hidden
                    if (colIndex != -1 && data.getInt(colIndex) >= 1 && data.getInt(colIndex) != 1) {
                        // This return is the only path that keeps the button hidden in these
                        // modes, e.g. a flag of 2 returns here, while 0, 1 or a missing column
                        // goes on to show it.
                        return;
                    }
                }
                addToPoiListButton.setVisibility(View.VISIBLE);
                addToPoiListButton.setChecked(true);

            } else if (sourceType == BrowseMode.ADD_TO_MY_TRIP || sourceType == BrowseMode.ADD_TO_MY_TRIP_FROM_FAVORITE) {
                // usedInTrip is only refreshed in these two modes, so in other modes it keeps the
                // value from an earlier bind.
                usedInTrip = CursorReader.getInt("ZA_ZUSEDINTRIP", data) == 1;
                if (this.localMode >= 1) {
                    int colIndex = data.getColumnIndex("ZVISIT_ZISLOCAL");
                    // In local mode, rows whose local flag is above 1 keep the button hidden
                    if (colIndex != -1 && data.getInt(colIndex) >= 1 && data.getInt(colIndex) != 1) {
                        return;
                    }
                }
                addToPoiListButton.setVisibility(View.VISIBLE);
                // The button is unchecked only when the place is used in the trip and the
                // current-day-period column exists and equals 1; e.g. usedInTrip true with that
                // column at 0 still gives checked.
                boolean checked = !usedInTrip
                        || data.getColumnIndex("ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD") == -1
                        || CursorReader.getInt("ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD", data) != 1;
                addToPoiListButton.setChecked(checked);
            }
        }
    }

    /**
     * Hook for subclasses. When true, the constructor gives the favorite view a dark shadow
     * background, and the value is passed to setFavoriteIcon.
     */
    public boolean isShadowed() {
        return false;
    }

    /**
     * Hides the icon in a TagListFragment. Otherwise it makes the view visible, and redraws it
     * through setFavoriteIcon only when isFavoriteHidden is false.
     */
    public final void updateFavorite(boolean is) {
        final TextView favoriteTV = this.favoriteView;
        if (favoriteTV == null) {
            return;
        }
        favoriteTV.setVisibility(View.GONE);
        if (this.owner instanceof TagListFragment) {
            return;
        }
        favoriteTV.setVisibility(View.VISIBLE);
        if (isFavoriteHidden()) {
            return;
        }
        GuideScreenHelpers.setFavoriteIcon(is, isShadowed(), favoriteTV);
    }

    /**
     * Hook for subclasses. When true, the favorite state moves from the icon to the rating view,
     * and the constructor skips the icon background.
     */
    public boolean isFavoriteHidden() {
        return false;
    }

    @Override
    public final void onClick(View clickedOn) {
        // A view with id deleteBtn does nothing in this listener.
        if (clickedOn.getId() == R.id.deleteBtn) {
            return;
        }
        if (clickedOn.getId() == R.id.addToPoiListTB) {

            int poiId = this.poiId;
            int tripToAdd = this.tripId;
            BaseDravoLiaFragment owner = this.owner;
            SubjectItem selectedItem = owner.selection;
            // A selection of type "accommodation" (any case) always takes the callback path,
            // whatever the sourceType. Without such a selection the browse mode chooses between
            // the callback and the trip toggle, and other modes do nothing.
            if (selectedItem == null || !"accommodation".equalsIgnoreCase(selectedItem.type)) {
                BrowseMode sourceType = owner.sourceType;
                if (sourceType == BrowseMode.ACCOMMODATION_GENIUS || sourceType == BrowseMode.ACCOMMODATION) {
                    GeniusNavigationListener listener = new GeniusNavigationListener(owner, 2);
                    // In near-me mode a refresh task is posted to the main thread after the
                    // callback is dispatched.
                    AppHelpers.dispatchCallback(poiId, owner.getChildFragmentManager(), owner, listener);
                    if (owner.isNearMeMode())
                        ExecutorHub.postOnMainThread(new GuideRefreshTask(owner, 1));

                } else if (sourceType == BrowseMode.ADD_TO_MY_TRIP || sourceType == BrowseMode.ADD_TO_MY_TRIP_FROM_FAVORITE) {
                    boolean isPOINearMe = owner.isNearMeMode();
                    Context context = owner.getContext();
                    // The button is set checked before the toggle task, which receives the button,
                    // runs on the callback thread.
                    addToPoiListButton.setChecked(true);
                    ExecutorHub.postOnCallbackThread(new FavoriteToggleTask(
                            owner,
                            poiId, tripToAdd, isPOINearMe, context, addToPoiListButton
                    ));
                }
            } else {
                GeniusNavigationListener listener = new GeniusNavigationListener(owner, 2);
                AppHelpers.dispatchCallback(poiId, owner.getChildFragmentManager(), owner, listener);
                if (owner.isNearMeMode())
                    ExecutorHub.postOnMainThread(new GuideRefreshTask(owner, 1));
            }
        } else {
            // Row taps pass the values stored by the last bind; before any bind, tripId is -1 and
            // poiId is 0.
            this.owner.applyFilter(this.poiId, this.tripId, this.position,
                    this.imageHolder != null && this.imageHolder.b, this.subjectType, this.visitPeriodType);

        }

    }


}
