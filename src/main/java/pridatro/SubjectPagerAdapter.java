package pridatro;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import app.guide2.BasePoiListFragment;
import app.poi2.GuideItem2;

/**
 * The pages of a guide list's subjects: one place list a subject, made by the list's
 * createPoiFragment. The page on screen is kept as currentFragment.
 */
public final class SubjectPagerAdapter extends FragmentStatePagerAdapter {
    public final GuideListFragment host;
    public final ArrayList subjects;
    public BasePoiListFragment currentFragment;

    public SubjectPagerAdapter(GuideListFragment host, ArrayList subjects, FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.host = host;
        this.subjects = subjects;
    }

    @Override
    public int getCount() {
        return subjects == null ? 0 : subjects.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return host.createPoiFragment((GuideItem2) subjects.get(position));
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = object instanceof BasePoiListFragment ? (BasePoiListFragment) object : null;
    }
}
