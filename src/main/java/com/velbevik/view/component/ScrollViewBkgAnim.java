/*
 * Fades the scroll view's background in as the content scrolls. The color resource is split into
 * red, green and blue channels once, and every scroll change rebuilds the background from those
 * channels with a new alpha. That alpha grows with the scroll offset and is capped at 80 percent
 * of full opacity.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.ceag.app.R;

import androidx.core.content.ContextCompat;

public class ScrollViewBkgAnim extends ScrollView {
    public int bkgRed;
    public int bkgGreen;
    public int bkgBlue;

    public ScrollViewBkgAnim(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBackground();
    }

    public ScrollViewBkgAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    public final void initBackground() {
        setFadingEdgeLength(0);
        int bkgColor = ContextCompat.getColor(getContext(),R.color.guideCellBkg);
        // The resource color's own alpha is dropped; only the RGB channels are kept and reused on
        // every scroll.
        bkgRed = (bkgColor >> 16) & 0xFF;
        bkgGreen = (bkgColor >> 8) & 0xFF;
        bkgBlue = bkgColor & 0xFF;

        // Starting at 0 makes the background fully transparent until the first scroll.
        float alpha = 0; //alpha value range must be [0,1]
        alpha = Math.min(alpha, 0.8f);
        // Color.alpha(-1) is 255, since -1 is 0xFFFFFFFF.
        int alphaAux = Color.alpha(-1);
        setBackgroundColor(Color.argb(Math.round(alphaAux * alpha), bkgRed, bkgGreen, bkgBlue));
    }

    @Override
    public final void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        // When getMaxScrollAmount() is 0 and top is not negative, this test fails, so the else
        // branch runs and the division is never reached.
        if(top < getMaxScrollAmount()){
            // Example: a max of 400 and a top of 200 give 0.5, so the alpha is round(255 * 0.5) =
            // 128.
            float alpha = (top * 1.0f / getMaxScrollAmount() * 1.0f);
            alpha = Math.min(alpha, 0.8f);
            int alphaAux = Color.alpha(-1);
            this.setBackgroundColor(Color.argb(Math.round(alphaAux * alpha), bkgRed, bkgGreen, bkgBlue));
        } else{
            // Past the max, the alpha is fixed at round(255 * 0.8) = 204, which matches the cap
            // above.
            float alpha = Color.alpha(-1);
            this.setBackgroundColor(Color.argb(Math.round(alpha * 0.8f), bkgRed, bkgGreen, bkgBlue));
        }
    }
}
