package pictures;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;
import com.velbevik.view.component.ImageViewWithCallBack;

import app.database.MultiWrapper;
import itinerary.FragmentCallbacks;

/**
 * A picture of a place's picture row. The adapter sets the picture's id and its position when it
 * binds the row.
 */
public final class PictureRowHolder extends RecyclerView.ViewHolder {
    public final FragmentCallbacks callbacks;
    public final MultiWrapper imageWrapper;
    public int pictureId;
    public int position;

    public PictureRowHolder(View view, FragmentCallbacks callbacks) {
        super(view);
        this.callbacks = callbacks;
        this.imageWrapper = new MultiWrapper(0f, 0f, (ImageViewWithCallBack) view.findViewById(R.id.photoIV));
    }
}
