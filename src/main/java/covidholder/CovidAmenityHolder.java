package covidholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;

/**
 * A health-safety measure's row: its title, description and picture.
 */
public final class CovidAmenityHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView descriptionView;
    public final Picture imageHolder;

    public CovidAmenityHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.titleTV);
        descriptionView = view.findViewById(R.id.contentTV);
        imageHolder = new Picture(view.findViewById(R.id.amenityPictureIV));
    }

    /** The row's picture view. */
    public static final class Picture {
        public final ImageView imageView;

        public Picture(ImageView imageView) {
            this.imageView = imageView;
        }
    }
}
