package com.velbevik.view.component.items;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.ceag.app.R;

/**
 * The card of a list item: a card with a thin light grey border drawn over it, so that cards of
 * the page's own colour stay apart.
 */
public class BorderItemCardView extends CardView {

    public BorderItemCardView(Context context) {
        this(context, null);
    }

    public BorderItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BorderItemCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(getRadius());
        border.setStroke(Math.round(context.getResources().getDisplayMetrics().density),
                ContextCompat.getColor(context, R.color.lightGreyColor));
        setForeground(border);
    }
}
