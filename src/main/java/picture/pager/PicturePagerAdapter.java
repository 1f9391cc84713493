/*
 * Pager adapter that turns each PictureAndCaption item into an ImageFragment page whose arguments
 * carry the picture name, URL and logo flag.
 */
package picture.pager;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.location2.ImageFragment;

import com.velbevik.view.BaseActivity;

import adapter.BaseFragmentPagerAdapter;

import pictures.PictureAndCaption;

public final class PicturePagerAdapter extends BaseFragmentPagerAdapter {

    public PicturePagerAdapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    @NonNull
    public Fragment createFragment(int position) {
        // Items must be PictureAndCaption: any other type fails this cast with ClassCastException,
        // and a null item fails on the first field read.
        PictureAndCaption pictureAndCaption = (PictureAndCaption) getItem(position);

        Fragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString("picture_name", pictureAndCaption.pictureName);
        args.putString("url", pictureAndCaption.url);
        args.putBoolean("isLogo", pictureAndCaption.isLogo);
        fragment.setArguments(args);

        return fragment;
    }
}
