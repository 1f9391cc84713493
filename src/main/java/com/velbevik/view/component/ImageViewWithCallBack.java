package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.imagemenu.ImageCallback;

/**
 * An image view that carries the ImageCallback of the load that targets it, so ImageLoader can
 * tell the owner when the image is recycled or its load is cancelled.
 */
public class ImageViewWithCallBack extends AppCompatImageView {

    /**
     * Only stored by this class; ImageLoader reads it.
     */
    public ImageCallback imageCallback;

    public ImageViewWithCallBack(final Context context) {
        super(context);
    }

    public ImageViewWithCallBack(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewWithCallBack(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageCallBack(final ImageCallback imageCallback) {
        this.imageCallback = imageCallback;
    }
}
