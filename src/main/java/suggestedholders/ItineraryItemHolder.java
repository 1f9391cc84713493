package suggestedholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.list.ItemContext;

import com.ceag.app.R;

/**
 * The user's own itinerary in the suggested itineraries list: its picture, name and dates.
 */
public final class ItineraryItemHolder extends SuggestedRowHolder {
    public final Picture imageHolder;
    public final TextView titleView;
    public final TextView subtitleView;

    public ItineraryItemHolder(View view, ItemContext callback) {
        super(view, callback);
        imageHolder = new Picture(view.findViewById(R.id.pictureIV));
        titleView = view.findViewById(R.id.titleTV);
        subtitleView = view.findViewById(R.id.contentTV);
    }

    /** The row's picture view. */
    public static final class Picture {
        public final ImageView imageView;

        public Picture(ImageView imageView) {
            this.imageView = imageView;
        }
    }
}
