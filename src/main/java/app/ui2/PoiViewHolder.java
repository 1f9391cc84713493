/*
 * Binds one Visit to a clickable row. It copies the visit's ids, position, coordinates and text
 * into fields of the parent row holder, starts a background load task, and then picks either a
 * picture list or a header image. Header load events come back through a kind 0
 * DelegatingCallback: a recycled image shows the header and sets imageShown, and a cancelled load
 * hides it and clears the flag. bindItem first hides both picture areas, so a reused row starts
 * without the previous visit's pictures.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velbevik.view.component.ImageViewWithCallBack;

import activityrow.ActivityHolder;

import app.media.ExecutorHub;

import app.guide.util.AppPaths;

import headerimage.HeaderImageHolder;

import app.imagemenu.ImageLoader;

import app.database.MultiWrapper;

import itinerary.FragmentCallbacks;

import app.itinerary2.ClickableRowHolder;
import app.itinerary2.RowClickListener;

import java.util.List;

import app.messages.CallbackHolder;

import app.related.RelatedItemsAdapter;

import app.support2.TripQueries;

import app.support.TaskDispatcher;

import util.AppUtils;
import app.util.MultiTaskRunner;

import visit.Visit;

public class PoiViewHolder extends ClickableRowHolder {

    public final View contentLayout;
    public final TextView titleView;
    public final CallbackHolder recyclerHolder;
    public final HeaderImageHolder ghostHolder;
    /** Whether the visit shows a picture: its picture list, or its header once loaded (DelegatingCallback kind 0). */
    public boolean imageShown;

    public PoiViewHolder(View itemView, int position, FragmentCallbacks callback) {
        super(itemView, position, callback);
        contentLayout = itemView.findViewById(com.ceag.app.R.id.contentLayoutLL);
        titleView = itemView.findViewById(com.ceag.app.R.id.poiTitleTV);
        recyclerHolder = new CallbackHolder(itemView, callback);
        ghostHolder = new HeaderImageHolder(itemView);
        // Hidden until a header load reports back through the kind 0 callback.
        ghostHolder.setVisibility(View.GONE);

        // The callback targets this holder, so header load results update this row's imageShown
        // and ghostHolder.
        DelegatingCallback imageCallback = new DelegatingCallback(this, 0);
        ((MultiWrapper) ghostHolder.image).setImageCallback(imageCallback);
        // Content clicks go to the row listener with the construction-time position and the
        // constant 3.
        contentLayout.setOnClickListener(new RowClickListener(this, position, callback, 3));
    }

    public void bindItem(Visit visit, int position) {
        index = visit.position;
        // The new runner and the previous loadTask both go to ExecutorHub.replaceSource, and its
        // result becomes loadTask for the next bind.
        loadTask = ExecutorHub.replaceSource(new MultiTaskRunner(this, visit, new TaskDispatcher(this, visit, 17), false, 6), loadTask);

        // The names of the parent fields differ from the visit values: dayNumber takes the photo
        // count, title the subject type and rowIndex the comment count.
        itemId = visit.rowId;
        primaryId = visit.position;
        dayNumber = visit.photoCount;
        title = visit.subjectType;
        secondaryId = visit.subjectId;
        dayPeriod = visit.periodTypeId;
        rowIndex = visit.commentCount;
        latitude = visit.latitude;
        longitude = visit.longitude;
        searchText = visit.name;

        // A null name shows as empty text.
        String subject = AppUtils.nullToDefault(visit.name, "");
        titleView.setText(subject);
        ghostHolder.setVisibility(View.GONE);
        ((RecyclerView) recyclerHolder.recyclerView).setVisibility(View.GONE);

        // Cleared along with the hidden views; in this method only the picture-list branch sets
        // it, and the header branch leaves it to the callback.
        imageShown = false;

        List urls = visit.pictureUrls;

        // A picture list wins over the header image. Offline visits skip it only in
        // ActivityHolder.
        if (!AppUtils.isEmptyList(urls) && (!visit.offline || !(this instanceof ActivityHolder))) {
            imageShown = true;
            ((RecyclerView) recyclerHolder.recyclerView).setVisibility(View.VISIBLE);
            ((RelatedItemsAdapter) recyclerHolder.adapter).submitList(urls);
        } else if (visit.isDayActivity()) {
            Context context = itemView.getContext();
            View overlay = (View) ghostHolder.overlayView;
            MultiWrapper stadiumHolder = (MultiWrapper) ghostHolder.image;
            // ghost_city visits load from the URL in travelTypeLabel, named after its file name,
            // and load nothing if that URL is not a valid web URL. Other visits build the header
            // name from travelTypeCode.
            if ("ghost_city".equalsIgnoreCase(visit.travelTypeCode)) {
                String userUrl = visit.travelTypeLabel;
                if (AppUtils.isValidWebUrl(userUrl)) {
                    ImageLoader.loadUrl(app.util.AppUtils.getFileNameFromUrl(userUrl), userUrl, AppPaths.getInstance(context).getGraphicsDir(), (ImageViewWithCallBack) stadiumHolder.target);
                    // The overlay is visible only for offline visits.
                    overlay.setVisibility(visit.offline ? View.VISIBLE : View.GONE);
                }
            } else {
                String headerImageName = AppPaths.getInstance(context).getHeaderImageName(visit.travelTypeCode);
                String headerImageUrl = TripQueries.buildGraphicsUrl(headerImageName);
                ImageLoader.loadUrl(headerImageName, headerImageUrl, AppPaths.getInstance(context).getGraphicsDir(), (ImageViewWithCallBack) stadiumHolder.target);
                overlay.setVisibility(visit.offline ? View.VISIBLE : View.GONE);
            }
        }

        // Row activation follows the offline flag on every path, whichever picture branch ran.
        com.bumptech.glide.TravelHelpers.setRowActivated(contentLayout, visit.offline);
    }
}
