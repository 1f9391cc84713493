package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.imageview.ShapeableImageView;

import app.imagemenu.ImageCallback;

/**
 * The picture of a chat message; its holder shapes its corners by the message's place in its
 * group.
 */
public class ChatBubbleImageView extends ShapeableImageView {

    /**
     * Only stored by this class; ImageLoader reads it.
     */
    public ImageCallback imageCallback;

    public ChatBubbleImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatBubbleImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageCallBack(final ImageCallback imageCallback) {
        this.imageCallback = imageCallback;
    }
}
