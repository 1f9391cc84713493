/*
 * Row holder for a point of interest in a reorderable itinerary list. The constructor finds the
 * row's views and wraps the photo view in a MultiWrapper sized by two dimension resources. It
 * hands the ReorderController both to the drag handle's ItemTouchListener (kind 0) and to the
 * row's click listener. bind then shows or hides the handle, loads the picture and sets the title
 * and subtitle.
 */
package listitem;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import app.database.MultiWrapper;
import app.imagemenu.ImageLoader;
import app.itinerary2.ActivityRowHolder;
import app.reorder.ReorderController;
import app.trip.order.MultiActionClickListener;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.UserSession;

import com.ceag.app.R;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.PositionImageView;

import visit.Visit;

public final class PoiViewHolder
extends BaseItemViewHolder {
    public final View contentLayout;
    public final int disabledColor;
    public final View dragButton;
    public final TextView titleView;
    public final TextView categoryView;
    public final MultiWrapper photoView;

    public PoiViewHolder(View view, ReorderController controller) {
        super(view);
        this.contentLayout = view.findViewById(R.id.contentLayoutLL);
        this.titleView = view.findViewById(R.id.poiTitleTV);
        this.categoryView = view.findViewById(R.id.poiCategoryTV);
        // Both values are read as floats from dimension resources and passed unchanged to
        // MultiWrapper along with the image view.
        float widthPercent = AppUtils.getDimensionFloat(R.dimen.pictureBrowserPercentWidth, view.getContext());
        float heightPercent = AppUtils.getDimensionFloat(R.dimen.appBrowserPicturePercentHeight, view.getContext());
        PositionImageView positionImageView = view.findViewById(R.id.photoIV);
        this.photoView = new MultiWrapper(widthPercent, heightPercent, positionImageView);
        this.dragButton = view.findViewById(R.id.dragBtn);
        Context context = view.getContext();
        UserSession.getCurrentCatalogId(context);
        AppSettings.getInstance(context);
        this.disabledColor = ContextCompat.getColor(context, R.color.view_edit_disable_mode);
        // Kind 0 makes a press on this handle start dragging this holder.
        this.dragButton.setOnTouchListener(new ItemTouchListener(this, controller, 0));
        view.setOnClickListener(new MultiActionClickListener(this, controller, 9));
    }

    @Override
    public final void bind(Visit visit) {
        super.bind(visit);
        // the drag handle shows when there is no end time or on the last row
        boolean showHandle = !(this.endTime >= 1 && !this.isLast);
        this.dragButton.setVisibility(showHandle ? View.VISIBLE : View.GONE);
        // The row is marked activated exactly when the handle is hidden.
        com.bumptech.glide.TravelHelpers.setRowActivated(this.contentLayout, !showHandle);
        MultiWrapper multiWrapper = this.photoView;
        ((PositionImageView)multiWrapper.target).setSymbol(visit.symbol);
        // The picture loads with -1 and no callback; loading and any fallback are left to
        // ImageLoader.
        ImageLoader.loadWithFallback(visit.picture, -1, null, (ImageViewWithCallBack)multiWrapper.target);
        // A null name is shown as empty text.
        String title = AppUtils.nullToDefault(visit.name, "");
        this.titleView.setText((CharSequence)title);
        ActivityRowHolder.bindSubtitle(visit, this.categoryView);
    }

    @Override
    public String toString() {
        TextView textView = this.titleView;
        // Falls back to the base id and day text when the layout has no title view.
        if (textView != null) {
            return textView.getText().toString();
        }
        return super.toString();
    }
}
