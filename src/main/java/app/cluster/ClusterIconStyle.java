package app.cluster;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.ceag.app.R;

/** The look of the cluster icons on a map: the disc's colour and its count's colour. */
public final class ClusterIconStyle {
    public int backgroundColor;
    public int textColor;

    /** The app's main colour with white text. */
    public ClusterIconStyle(Context context) {
        this.backgroundColor = ContextCompat.getColor(context, R.color.mainColor);
        this.textColor = Color.WHITE;
    }

    public ClusterIconStyle(ClusterIconStyle style) {
        this.backgroundColor = style.backgroundColor;
        this.textColor = style.textColor;
    }
}
