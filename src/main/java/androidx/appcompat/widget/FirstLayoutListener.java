package androidx.appcompat.widget;

import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import app.guide.util.GuideDataUtils;
import app.lanrerio.map.LanreRioGoogleFragment;
import app.map.TravelSafetyGoogleMapFragment;
import app.poi3.PoiBaseFragment;

/**
 * Waits for the layout pass of a view that was not measured yet, then does once the work that
 * needed its size. Kind 3 and 4 pad the safety score maps beside their balloon; kind 5 shows a
 * place page's read-more link when its description is cut at its maximum lines.
 */
public final class FirstLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object target;

    public FirstLayoutListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onGlobalLayout() {
        switch (kind) {
            case 3: {
                LanreRioGoogleFragment fragment = (LanreRioGoogleFragment) target;
                if (fragment.balloonView == null) return;
                fragment.balloonView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!GuideDataUtils.isFragmentGone(fragment)) fragment.updateCompositeScorePadding();
                return;
            }
            case 4: {
                TravelSafetyGoogleMapFragment fragment = (TravelSafetyGoogleMapFragment) target;
                if (fragment.balloonView == null) return;
                fragment.balloonView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!GuideDataUtils.isFragmentGone(fragment)) fragment.updateMapPadding();
                return;
            }
            default: {
                PoiBaseFragment fragment = (PoiBaseFragment) target;
                TextView description = fragment.descriptionView;
                if (description == null) return;
                description.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Layout layout = description.getLayout();
                int lines = layout == null ? 0 : layout.getLineCount();
                boolean cut = lines > description.getMaxLines()
                        || (lines > 0 && layout.getEllipsisCount(lines - 1) > 0);
                if (fragment.readMoreView != null) {
                    fragment.readMoreView.setVisibility(cut ? View.VISIBLE : View.GONE);
                }
            }
        }
    }
}
