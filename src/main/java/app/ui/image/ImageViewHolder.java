/*
 * Holds a RecyclerView row's image view and an index; the constructor leaves both at their
 * defaults, null and 0, so they must be set before use.
 */
package app.ui.image;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velbevik.view.component.ImageViewWithCallBack;

/**
 * RecyclerView.ViewHolder affichant une image.
 */
public final class ImageViewHolder extends RecyclerView.ViewHolder {

    public int index;

    /** Vue affichant l'image. */
    public ImageViewWithCallBack image;

    public ImageViewHolder(final View itemView) {
        super(itemView);
    }
}
