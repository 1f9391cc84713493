package headerimage;

import android.view.View;

import app.database.MultiWrapper;

import com.ceag.app.R;
import com.velbevik.view.component.ImageViewWithCallBack;

/**
 * The header picture of a visit row (app.ui2.PoiViewHolder): the picture, wrapped for loading, and
 * the overlay drawn over it while the visit is offline. The whole header shows or hides at once.
 */
public final class HeaderImageHolder {
    public final View root;
    public final MultiWrapper image;
    public final View overlayView;

    public HeaderImageHolder(View itemView) {
        root = itemView.findViewById(R.id.headerImageFL);
        image = new MultiWrapper(0f, 0f, (ImageViewWithCallBack) itemView.findViewById(R.id.headerImageIV));
        overlayView = itemView.findViewById(R.id.headerOverlayV);
    }

    public void setVisibility(int visibility) {
        root.setVisibility(visibility);
    }
}
