/*
 * Shows the visits of an itinerary day as rows of several layouts, with separator rows also
 * serving as sticky section headers. resolveViewType maps each visit to a type code, and
 * getItemViewType, createHolder and onBindViewHolder all branch on that same code, so a new row
 * kind must be added to all three in step. Header and item ids both come from the visit's period
 * type. The typeface field is read by every symbol row bound while it is set, and clear drops it
 * together with the list.
 */
package app.itinerary;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.decoration.StickyHeaderAdapter;
import app.guide.util.GuideDataUtils;
import app.itinerary2.ActivityRowHolder;
import app.itinerary2.SeparatorRowHolder;
import app.itinerary2.TagRowHolder;
import app.poi2.GuideDao;
import app.sync2.TripUtils;
import app.support.TaskDispatcher;
import app.ui2.PoiViewHolder;
import app.util.AppUtils;
import app.util.MultiTaskRunner;
import app.media.ExecutorHub;
import app.database.MultiWrapper;
import app.imagemenu.ImageLoader;
import com.velbevik.async.BackgroundTask;
import travel.guide.adapter.GuideRecyclerAdapter;
import itinerary.FragmentCallbacks;
import app.recycler.BaseRecyclerAdapter;
import activityrow.ActivityHolder;
import activityrow.ActivityTextHolder;
import app.trip.TripItemType;
import app.wrapper.TypedHolder;
import visit.Visit;

import com.ceag.app.R;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.PositionImageView;

public final class ItineraryDayVisitAdapter extends BaseRecyclerAdapter implements StickyHeaderAdapter {

	public Typeface typeface;

	// Maps a visit to the row layout used for it; -1 when there is no visit.
	public static int resolveViewType(Visit visit) {
		if (visit == null) {
			return -1;
		}
		// Separators are checked first, so a separator row becomes type 0 whatever its subject
		// type.
		if (visit.isSeparator) {
			return 0;
		}
		final String itemType = visit.subjectType;
		// free_text is matched case-insensitively and before the day-activity check, so it wins
		// over it.
		if ("free_text".equalsIgnoreCase(itemType)) {
			return 4;
		}
		if (visit.isDayActivity()) {
			// Example: a day activity with a non-empty picture list gives 10; with no pictures, a
			// ghost-guide travel type and a blank travel label gives 5; any other day activity
			// gives 10.
			return !AppUtils.isEmptyList(visit.pictureUrls) ? 10 : GuideDao.isGhostGuide(visit.travelTypeCode) && AppUtils.isBlank(visit.travelTypeLabel) ? 5 : 10;
		}
		if ("activity".equalsIgnoreCase(itemType)) {
			return 3;
		}
		// Accommodation gets its own code 15, but createHolder and onBindViewHolder treat it
		// exactly like type 1.
		if (visit.periodTypeId == TripItemType.ACCOMMODATION.id) {
			return 15;
		}
		return 1;
	}

	@Override
	public long getHeaderId(int position) {
		final Visit visit = (Visit) getItemAt(position);
		// The header id is the visit's period type, or -1 when no item is at the position.
		return visit == null ? -1 : visit.periodTypeId;
	}


	@Override
	public boolean isHeader(int position) {
		// Only separator rows count as headers; a missing item resolves to -1 and is not one.
		return getItemViewType(position) == 0;
	}

	@Override
	public int getSectionPosition(int position) {
		// Every position is its own section, and getHeaderPosition likewise returns the position
		// unchanged.
		return position;
	}

	@Override
	public int getHeaderPosition(int position) {
		return position;
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		final View view = GuideDataUtils.inflateLayoutInGroup(parent, R.layout.itinerary_day_visit_header_holder);
		return new SeparatorRowHolder(view);
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateHeaderViewHolder only ever returns a SeparatorRowHolder.
		bindHeader((SeparatorRowHolder) holder, position);
	}

	@Override
	public int getItemViewType(int position) {
		return ItineraryDayVisitAdapter.resolveViewType((Visit) getItemAt(position));
	}

	@Override
	public int getSpanCount() {
		return 1;
	}

	@Override
	public long getItemId2(int position) {
		final Visit visit = (Visit) getItemAt(position);
		// The item id is the visit's period type, or -1 when no item is at the position.
		return visit == null ? -1 : visit.periodTypeId;
	}

	@Override
	public boolean isEmpty() {
		// Emptiness is read from the differ's current list.
		return differ.getCurrentList().isEmpty();
	}

	@Override
	public boolean isStickyEnabled() {
		return true;
	}

	@Override
	public RecyclerView.ViewHolder createHolder(ViewGroup parent, int i, Object callbacks) {
		// callbacks must be a FragmentCallbacks.
		final FragmentCallbacks itClickListener = (FragmentCallbacks) callbacks;
		RecyclerView.ViewHolder holder;
		// These codes must match resolveViewType; any other code, including -1 for a missing
		// visit, yields a null holder.
		if (i == 0) {
			final View itemView = GuideDataUtils.inflateLayoutInGroup(parent, R.layout.itinerary_day_visit_header_holder);
			holder = new SeparatorRowHolder(itemView);
		} else if (i == 5) {
			final View itemView = GuideDataUtils.inflateLayoutInGroup(parent, R.layout.itinerary_day_visit_activity_text_only_holder);
			holder = new ActivityTextHolder(itemView, i, itClickListener);
		} else if (i == 10) {
			final View itemView = GuideDataUtils.inflateLayoutInGroup(parent, R.layout.itinerary_day_visit_activity_first_all_day_holder);
			holder = new PoiViewHolder(itemView, i, itClickListener);
		} else if (i == 4) {
			final View itemView = GuideDataUtils.inflateLayoutInGroup(parent, R.layout.itinerary_day_visit_free_text_holder);
			holder = new TagRowHolder(itemView, itClickListener);
		} else if (i == 3) {
			final View itemView = GuideDataUtils.inflateLayoutInGroup(parent, R.layout.itinerary_day_visit_activity_holder);
			holder = new ActivityHolder(itemView, i, itClickListener);
		} else if (i == 1 || i == 15) {
			final View itemView = GuideDataUtils.inflateLayoutInGroup(parent, R.layout.itinerary_day_visit_poi_large_pic_holder);
			holder = new ActivityRowHolder(itemView, itClickListener);
		} else {
			holder = null;
		}
		return holder;
	}

	@Override
	public void clear() {
		// The typeface is reset as well, so rows bound after clear pass null to setSymbol and
		// setTypeface until it is set again.
		submitList(null, null);
		typeface = null;
	}

	/**
	 * Shows at most one of two views: the empty spacer for an invisible period type, or the
	 * upper-cased name for a type that is neither invisible nor hidden and has a non-blank name.
	 */
	public void bindHeader(SeparatorRowHolder holder, int position) {
		final Visit itinDay = (Visit) getItemAt(position);
		final TextView headerView = holder.separatorView;
		// Both views are hidden first because holders are recycled; without this a view shown for
		// an earlier row would stay visible.
		headerView.setVisibility(View.GONE);
		final View emptyHeaderView = holder.emptyHeaderView;
		emptyHeaderView.setVisibility(View.GONE);
		// Separators that are not period-type headers keep both views hidden.
		if (itinDay.isPeriodTypeHeader) {
			if (TripItemType.isInvisible(itinDay.periodTypeId)) {
				emptyHeaderView.setVisibility(View.VISIBLE);
			} else if (!TripItemType.isHidden(itinDay.periodTypeId)) {
				final String title = itinDay.name;
				if (!AppUtils.isBlank(title)) {
					headerView.setVisibility(View.VISIBLE);
					headerView.setText(title.toUpperCase());
				}
			}
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final Visit visit = (Visit) getItemAt(position);
		// The type is recomputed from the same visit, so each branch casts the holder createHolder
		// built for that type.
		final int viewType = ItineraryDayVisitAdapter.resolveViewType(visit);
		if (viewType == 0) {
			bindHeader((SeparatorRowHolder) holder, position);
		} else if (viewType == 5) {
			final ActivityTextHolder h = (ActivityTextHolder) holder;
			h.rowState = visit.position;
			// The holder's previous task is passed in and the returned task stored back, so each
			// rebind replaces the task from the earlier bind.
			h.loadTask = ExecutorHub.replaceSource(new MultiTaskRunner(h, visit, new TaskDispatcher(h, visit, 17), false, 6), h.loadTask);
			AppUtils.setTextOrHide(h.titleView, visit.name);
		} else if (viewType == 10) {
			((PoiViewHolder) holder).bindItem(visit, position);
		} else if (viewType == 4) {
			final TagRowHolder h = (TagRowHolder) holder;
			final boolean enabled = visit.enabled;
			// The menu bar is hidden on every bind so a recycled row never shows it open.
			h.menuBar.root.setVisibility(View.GONE);
			h.index = visit.position;
			h.loadTask = ExecutorHub.replaceSource(new MultiTaskRunner(h, visit, new TaskDispatcher(h, visit, 18), false, 7), h.loadTask);
			com.bumptech.glide.TravelHelpers.showTextOrHide((TextView) h.viewRefs.target, visit.name, enabled);
			TripUtils.fillTransportTags(h.tagLayout, visit.transportTags, enabled);
			com.bumptech.glide.TravelHelpers.setRowActivated(h.contentLayout, enabled);
		} else if (viewType == 3) {
			((ActivityHolder) holder).bindItem(visit, position);
		} else if (viewType == 1 || viewType == 15) {
			// Visit fields are copied onto holder fields whose names often differ (photoCount into
			// dayNumber, commentCount into rowIndex, subjectType into title), so go by the
			// assignments.
			final ActivityRowHolder h = (ActivityRowHolder) holder;
			final boolean enabled = visit.enabled;
			h.rowState = visit.position;
			h.itemId = visit.rowId;
			h.primaryId = visit.position;
			h.dayNumber = visit.photoCount;
			h.title = visit.subjectType;
			h.secondaryId = visit.subjectId;
			h.dayPeriod = visit.periodTypeId;
			h.rowIndex = visit.commentCount;
			h.searchText = visit.name;
			h.latitude = visit.latitude;
			h.longitude = visit.longitude;
			// Captured now and written to h.position further down, after the transport tags are
			// filled.
			final int accIds = visit.position;
			final String picture = visit.picture;
			// flagged records whether the visit has a non-blank picture.
			h.flagged = !AppUtils.isBlank(picture);
			// Hidden first and shown only for a non-blank symbol, because holders are recycled.
			h.iconSubjectView.setVisibility(View.GONE);
			String iconSubject = visit.symbol;
			final MultiWrapper pic = h.photoView;
			((PositionImageView) pic.target).setSymbol(iconSubject, this.typeface);
			if (!AppUtils.isBlank(iconSubject)) {
				h.iconSubjectView.setVisibility(View.VISIBLE);
				h.iconSubjectView.setText(iconSubject);
				h.iconSubjectView.setTypeface(this.typeface);
			}
			// A blank picture hides the photo; otherwise it is shown and loaded by URL together
			// with its picture id.
			if (AppUtils.isBlank(picture)) {
				pic.setVisibility2(View.GONE);
			} else {
				pic.setVisibility2(View.VISIBLE);
				ImageLoader.loadWithFallback(picture, visit.pictureId, null, (ImageViewWithCallBack) pic.target);
			}
			h.tagBinder.bind(visit);
			h.poiTitleView.setText(AppUtils.nullToDefault(visit.name, ""));
			ActivityRowHolder.bindSubtitle(visit, h.poiCategoryView);
			final String startTime = visit.startTime;
			if (AppUtils.isBlank(startTime)) {
				h.startTimeLayout.setVisibility(View.GONE);
			} else {
				h.startTimeLayout.setVisibility(View.VISIBLE);
				h.startTimeView.setText(startTime);
			}

			// As with the other rows, this background task replaces the holder's previous one.
			h.loadTask = ExecutorHub.replaceSource(new BackgroundTask(h, visit, 24), h.loadTask);

			final String transportTags = visit.transportTags;
			// Transport tags and the content area are active only when the visit is enabled and
			// not a placeholder at the holder's screen width.
			final boolean enableTransport = enabled && !Visit.isPlaceholder(h.screenWidth, visit);
			TripUtils.fillTransportTags(h.tagLayout, transportTags, enableTransport);
			h.position = accIds;
			final boolean enableContent = enabled && !Visit.isPlaceholder(h.screenWidth, visit);
			com.bumptech.glide.TravelHelpers.setRowActivated(h.contentLayout, enableContent);
			// The shadow view may be missing from this layout, hence the null checks; it is hidden
			// on every bind.
			View shadow = h.shadowView;
			if (shadow != null) {
				shadow.setVisibility(View.GONE);
			}
			final View deleteButton = h.deleteButton;
			// Three outcomes: an enabled placeholder shows delete and enables the title; an
			// enabled non-placeholder hides delete, disables the title and shows the shadow; a
			// disabled visit hides delete and enables the title.
			if (enabled) {
				if (Visit.isPlaceholder(h.screenWidth, visit)) {
					h.poiTitleView.setEnabled(true);
					deleteButton.setVisibility(View.VISIBLE);
				} else {
					h.poiTitleView.setEnabled(false);
					deleteButton.setVisibility(View.GONE);
					if (shadow != null) {
						shadow.setVisibility(View.VISIBLE);
					}
				}
			} else  {
				h.poiTitleView.setEnabled(true);
				deleteButton.setVisibility(View.GONE);
			}
			// The documents section is visible only for a non-empty list, yet the list is
			// submitted in every case so a recycled row drops earlier documents.
			final TypedHolder commentBinder = h.commentBinder;
			((View) commentBinder.primary).setVisibility(!AppUtils.isEmptyList(visit.documents) ? View.VISIBLE : View.GONE);
			((GuideRecyclerAdapter) commentBinder.secondary).submitList(visit.documents, null);
		}
	}

	@Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
		final int itemViewType = holder.getItemViewType();
		if (itemViewType == 3) {
			final ActivityHolder h = (ActivityHolder) holder;
		}
	}

	/**
	 * diff is passed straight to the base adapter.
	 */
	public ItineraryDayVisitAdapter(Object diff) {
		super(diff);
	}
}
