package com.velbevik.view.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.ui.dispatch.TaggedHandler;
import app.util.AppUtils;
import app.util.FontUtils;

public class AirLineImageView extends PositionImageView {

    public AirLineImageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    public AirLineImageView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    @Override
    public final void setup() {
        super.setup();
        this.labelVisible = false;
        this.labelView.setTextSize((int) AppUtils.dpToPx(20, getResources().getDisplayMetrics()));
        this.labelEnabled = true;
        this.labelView.setTypeface(FontUtils.getTypeface(getContext()));
        setImageCallBack(new TaggedHandler(this, 28));
    }

    @Override
    public final void onMeasure(int paramInt1, int paramInt2) {
        try {
            Drawable localDrawable = getDrawable();
            // With no drawable the view takes no space.
            if (localDrawable == null) {
                setMeasuredDimension(0, 0);
                return;
            }
            // This is the drawable's width-to-height ratio. For example, 200 by 100 gives 2.0.
            float f = (float) localDrawable.getIntrinsicWidth() / localDrawable.getIntrinsicHeight();
            // If the image is no narrower than the box, or the height is unbounded (size 0), width
            // fills and height follows. For example, 300 wide at ratio 2.0 gives 150 high. Otherwise
            // height fills, as it does when the width is unbounded.
            int width = View.MeasureSpec.getSize(paramInt1);
            int height = View.MeasureSpec.getSize(paramInt2);
            if (width > 0 && (height == 0 || f >= (float) width / height)) {
                setMeasuredDimension(width, (int) (width / f));
                return;
            }
            setMeasuredDimension((int) (height * f), height);
            return;
        } catch (Exception e) {
            // Falls back to the default measurement below
        }
        super.onMeasure(paramInt1, paramInt2);
    }
}
