/*
 * A PhotoView, so zoom and pan come from that library. It also holds an ImageCallback that callers
 * set through setImageCallBack.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;

import app.imagemenu.ImageCallback;

public class ZoomableImageView extends PhotoView {

    public ImageCallback imageCallback;

    public ZoomableImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomableImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setImageCallBack(final ImageCallback imageCallback) {this.imageCallback = imageCallback;}

}
