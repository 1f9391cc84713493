package app.poi.nearby;

import android.view.View;

import app.guide.util.GuideDataUtils;

/** A subject tile of the nearby strip (DispatchTask kind 1): a click shows that subject's page. */
public final class ItemClickListener implements View.OnClickListener {
    public final NearbyPoiFragment fragment;
    public final int position;

    public ItemClickListener(NearbyPoiFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (!GuideDataUtils.isFragmentGone(fragment) && fragment.viewPager != null) {
            fragment.viewPager.setCurrentItem(position, true);
        }
    }
}
