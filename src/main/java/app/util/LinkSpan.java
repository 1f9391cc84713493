/*
 * ClickableSpan that hands each click to the given ClickHandler and draws its text underlined in a
 * fixed color.
 */
package app.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.ui.map.ClickHandler;

public final class LinkSpan extends ClickableSpan {

    public final int color;
    public final ClickHandler linkListener;

    public LinkSpan(ClickHandler linkListener, int color) {
        this.linkListener = linkListener;
        this.color = color;
    }

    @Override
    public final void onClick(View widget) {
        linkListener.onClick(widget);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // Sets the paint color directly without calling the superclass, so the theme's link color
        // is not applied.
        ds.setColor(color);
        ds.setUnderlineText(true);
    }
}
