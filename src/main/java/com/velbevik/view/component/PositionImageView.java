package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.ceag.app.R;

import app.util.AppUtils;
import app.util.FontUtils;

/**
 * An image view that draws a place's symbol, a glyph of the icon font, centred over its default
 * background while no picture of its own is shown, or after a load failed.
 */
public class PositionImageView extends ImageViewWithCallBack {

    /** The glyph of the place. */
    public String symbol;
    /** The glyph of the place's subject, drawn when the place has none of its own. */
    public String subjectSymbol;
    /** The paint of the glyph. */
    public TextPaint labelView;
    public int defaultTextColor;
    /** Whether the glyph is drawn while no picture is shown. */
    public boolean labelVisible = true;
    /** Whether the glyph is drawn at all. */
    public boolean labelEnabled = true;
    /** Set by the load's callback when the picture could not be loaded. */
    public boolean loadFailed;
    /** Whether a picture of the place, rather than the default background, is shown. */
    public boolean hasBackImage;

    public PositionImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    public PositionImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    /**
     * Creates the glyph paint: icon font, 40dp, the dark grey text colour, centred.
     */
    public void setup() {
        setWillNotDraw(false);
        defaultTextColor = ContextCompat.getColor(getContext(), R.color.darkGreyColor);
        labelView = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        labelView.setTextAlign(Paint.Align.CENTER);
        labelView.setColor(defaultTextColor);
        labelView.setTextSize(AppUtils.dpToPx(40, getResources().getDisplayMetrics()));
        if (!isInEditMode()) {
            labelView.setTypeface(FontUtils.getIconTypeface(getContext().getApplicationContext()));
        }
    }

    public void setSymbol(final String symbol) {
        this.symbol = symbol;
        invalidate();
    }

    public void setSymbol(final String symbol, final Typeface typeface) {
        labelView.setTypeface(typeface);
        setSymbol(symbol);
    }

    public void setTextSize(final int px) {
        labelView.setTextSize(px);
        invalidate();
    }

    public void setTextColor(final int color) {
        labelView.setColor(color);
        invalidate();
    }

    public void setHasBackImage(final boolean hasBackImage) {
        this.hasBackImage = hasBackImage;
        invalidate();
    }

    /**
     * A bitmap is the picture of the place; null clears it, so the glyph shows again.
     */
    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        setHasBackImage(bitmap != null);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (!labelEnabled || !(loadFailed || labelVisible && !hasBackImage)) {
            return;
        }
        String text = AppUtils.isBlank(symbol) ? subjectSymbol : symbol;
        if (AppUtils.isBlank(text)) {
            return;
        }
        float y = getHeight() / 2f - (labelView.descent() + labelView.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, y, labelView);
    }
}
