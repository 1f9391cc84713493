package j4;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * The page transition of the trip header's picture carousel (kind 6): the pages stay in place and
 * cross-fade, the next picture showing through as the current one fades out.
 */
public final class BitmapPool implements ViewPager2.PageTransformer {
    public final int kind;

    public BitmapPool(int kind) {
        this.kind = kind;
    }

    @Override
    public void transformPage(View page, float position) {
        // A page more than one page away is hidden.
        if (position <= -1f || position >= 1f) {
            page.setAlpha(0f);
            page.setTranslationX(0f);
            return;
        }
        page.setTranslationX(-position * page.getWidth());
        page.setAlpha(1f - Math.abs(position));
    }
}
