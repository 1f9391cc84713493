package tripholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.MultiWrapper;
import app.recycler.BaseRecyclerAdapter;
import app.tripmodel.TripItem;

import com.ceag.app.R;
import com.velbevik.view.component.ImageViewWithCallBack;

import trips.TripListItem;

/**
 * A row of a past trip: its picture, name, reference line and dates; a tap opens the trip. The
 * adapter binds the fields.
 */
public class TripPastHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TripListItem callback;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView datesView;
    public final MultiWrapper imageHolder;
    public long tripId;
    public String tripCode;

    public TripPastHolder(TripListItem callback, View view) {
        super(view);
        this.callback = callback;
        titleView = view.findViewById(R.id.tripTitleTV);
        subtitleView = view.findViewById(R.id.tripSubtitleTV);
        datesView = view.findViewById(R.id.tripDatesTV);
        imageHolder = new MultiWrapper(0f, 0f, (ImageViewWithCallBack) view.findViewById(R.id.tripPictureIV));
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        RecyclerView.Adapter adapter = getBindingAdapter();
        int position = getBindingAdapterPosition();
        if (callback != null && adapter instanceof BaseRecyclerAdapter && position != RecyclerView.NO_POSITION) {
            callback.onTripClicked((TripItem) ((BaseRecyclerAdapter) adapter).getItemAt(position));
        }
    }
}
