package com.velbevik.osm.views.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The arrow of a place row pointing toward the place: north orientation is the angle, in
 * degrees clockwise, between the device's heading and the place. Setting it shows the arrow.
 */
public class CompassView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();
    private float northOrientation;

    public CompassView(Context context) {
        this(context, null);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x1E, 0x6F, 0xD9));
        paint.setStyle(Paint.Style.FILL);
        setMinimumWidth((int) (24 * getResources().getDisplayMetrics().density));
        setMinimumHeight((int) (24 * getResources().getDisplayMetrics().density));
    }

    public float getNorthOrientation() {
        return northOrientation;
    }

    public void setNorthOrientation(double degrees) {
        this.northOrientation = (float) degrees;
        setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float size = Math.min(w, h);
        if (size <= 0) {
            return;
        }
        arrow.reset();
        arrow.moveTo(w / 2, (h - size) / 2);
        arrow.lineTo(w / 2 + size * 0.35f, (h + size) / 2);
        arrow.lineTo(w / 2, h / 2 + size * 0.25f);
        arrow.lineTo(w / 2 - size * 0.35f, (h + size) / 2);
        arrow.close();
        canvas.save();
        canvas.rotate(northOrientation, w / 2, h / 2);
        canvas.drawPath(arrow, paint);
        canvas.restore();
    }
}
