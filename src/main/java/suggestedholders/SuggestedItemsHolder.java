package suggestedholders;

import android.view.View;
import android.widget.TextView;

import app.imagemenu.ImageLoader;
import app.list.ItemContext;
import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.component.ImageViewWithCallBack;

import trip.TripInfo;

/**
 * A suggested itinerary: its picture, name, theme and description.
 */
public final class SuggestedItemsHolder extends SuggestedRowHolder {
    public final ImageViewWithCallBack pictureView;
    public final TextView titleView;
    public final TextView themeView;
    public final TextView descriptionView;

    public SuggestedItemsHolder(View view, ItemContext callback) {
        super(view, callback);
        pictureView = view.findViewById(R.id.pictureIV);
        titleView = view.findViewById(R.id.titleTV);
        themeView = view.findViewById(R.id.themeTV);
        descriptionView = view.findViewById(R.id.contentTV);
    }

    public void bind(TripInfo trip) {
        ImageLoader.loadWithFlag(trip.defaultPicture, false, pictureView);
        titleView.setText(AppUtils.nullToDefault(trip.name, ""));
        AppUtils.setTextOrHide(themeView, trip.theme);
        AppUtils.setTextOrHide(descriptionView, trip.description);
    }
}
