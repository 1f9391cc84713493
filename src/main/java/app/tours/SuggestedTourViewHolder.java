package app.tours;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;
import com.velbevik.view.component.ImageViewWithCallBack;

import app.poi2.Poi;

import app.poi3.SuggestedToursFragment;

import app.ui3.CallbackDispatcher;

import app.trip.order.MultiActionClickListener;

/**
 * ViewHolder for a suggested Tour.
 */
public final class SuggestedTourViewHolder extends RecyclerView.ViewHolder {
    /** Current poi.*/
    public Poi item;

    /** Position of the POI inside the container .*/
    public int position;

    /** Current selection state.*/
    public boolean selected;

    /** Thumbnail image for the POI.*/
    public final ImageViewWithCallBack photoView;

    /** Text view showing the POI’s title.*/
    public final TextView titleView;

    /**
     * Constructor.
     *
     * @param fragment the fragment associated with this ViewHolder.
     * @param itemView the view for this POI item.
     */
    public SuggestedTourViewHolder(final SuggestedToursFragment fragment, final View itemView) {
        super(itemView);

        // Views are looked up once here, so later binding can reuse these references.
        this.titleView = itemView.findViewById(R.id.titlePoiTv);
        this.photoView = itemView.findViewById(R.id.photoSuggestedTourIV);
        // The image callback and the click listener receive this holder rather than a POI. They
        // therefore read whatever item, position and selected hold when the event fires.
        photoView.setImageCallBack(new CallbackDispatcher(this, 21));

        itemView.setOnClickListener(new MultiActionClickListener(this, fragment, 14));
    }
}
