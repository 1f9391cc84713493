package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A picture that shows an icon glyph, such as the guide icon, while it has no image.
 */
public class IconImageView extends PositionImageView {

    public IconImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public IconImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
