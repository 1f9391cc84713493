package poi;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;
import com.velbevik.view.component.ImageViewWithCallBack;

import app.database.MultiWrapper;
import itinerary.FragmentCallbacks;

/**
 * A row of a place's related places: its picture with the place's symbol, and its name. The
 * adapter sets the place's id, type and position when it binds the row.
 */
public final class RelatedPoiHolder extends RecyclerView.ViewHolder {
    public final FragmentCallbacks callbacks;
    public final TextView titleView;
    public final MultiWrapper imageWrapper;
    public int poiId;
    public int itemType;
    public int position;

    public RelatedPoiHolder(View view, FragmentCallbacks callbacks) {
        super(view);
        this.callbacks = callbacks;
        this.titleView = view.findViewById(R.id.titleTV);
        this.imageWrapper = new MultiWrapper(0f, 0f, (ImageViewWithCallBack) view.findViewById(R.id.photoIV));
    }
}
