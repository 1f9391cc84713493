package app.wheel;

import android.content.Context;
import android.view.View;

/**
 * A stepper over texts whose navigation views take the subclass's colours: the text colour while a
 * view can be used, and the background colour, which fades it, at its end of the list. With
 * onlySelectionStyle the views are only restyled and stay enabled.
 */
public abstract class WheelTextAdapter extends WheelAdapterBase {

    public boolean onlySelectionStyle = true;
    public int enabledTextColor;
    public int disabledTextColor;

    @Override
    public void setNavigationViews(View previous, View next) {
        Context context = previous.getContext();
        enabledTextColor = getTextColor(context);
        disabledTextColor = getBackgroundColor(context);
        super.setNavigationViews(previous, next);
    }

    @Override
    public void updateNavigation() {
        int size = items == null ? 0 : items.size();
        if (previousView != null) {
            style(previousView, currentIndex > 0);
        }
        if (nextView != null) {
            style(nextView, currentIndex < size - 1);
        }
    }

    private void style(View view, boolean enabled) {
        if (onlySelectionStyle) {
            setViewEnabledStyle(view, enabled);
        } else {
            setViewEnabled(view, enabled);
        }
    }

    /** Restyles the view as usable or not. */
    public abstract void setViewEnabledStyle(View view, boolean enabled);

    public abstract int getBackgroundColor(Context context);

    public abstract int getTextColor(Context context);
}
