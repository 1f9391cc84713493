package com.velbevik.ar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.matrix.MatrixPublisher;
import app.poi.PoiUrlEntry;
import app.target.ArItem;
import app.ui.util.ItemRegistry;

/**
 * The overlay of the augmented-reality screen: each place of ItemRegistry is drawn where it stands
 * before the camera, a box in its subject's colour with its name, the selected one outlined.
 * owner is the screen it belongs to, cleared when the screen goes.
 */
public class AugmentedLayout extends View {
    public BaseAugmentedActivity owner;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    public AugmentedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14f * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        MatrixPublisher.setViewport(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (ItemRegistry.itemsLock) {
            for (Object o : ItemRegistry.sortItems()) {
                ArItem item = (ArItem) o;
                if (!item.visible) {
                    continue;
                }
                float[] point = item.screenPosition;
                item.transform.mapPoint(point);
                if (Float.isNaN(point[0])) {
                    continue;
                }
                PoiUrlEntry marker = item.marker;
                box.set(point[0] - marker.halfWidth, point[1] - marker.halfHeight, point[0] + marker.halfWidth, point[1] + marker.halfHeight);
                boxPaint.setStyle(Paint.Style.FILL);
                boxPaint.setColor(item.color);
                canvas.drawRoundRect(box, marker.halfHeight / 2f, marker.halfHeight / 2f, boxPaint);
                if (ItemRegistry.selectedIndex == item.id) {
                    boxPaint.setStyle(Paint.Style.STROKE);
                    boxPaint.setStrokeWidth(4f);
                    boxPaint.setColor(Color.WHITE);
                    canvas.drawRoundRect(box, marker.halfHeight / 2f, marker.halfHeight / 2f, boxPaint);
                }
                canvas.drawText(item.name, point[0], point[1] - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
            }
        }
    }
}
