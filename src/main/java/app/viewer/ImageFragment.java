/*
 * Fragment that shows one zoomable image, described by a file name, URL and path passed in its
 * arguments. The three strings are read on attach. onViewCreated then either starts loading the
 * image at immediate priority or, when there is no file name, clears the view.
 */
package app.viewer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.AppUtils;

import com.bumptech.glide.Priority;
import com.ceag.app.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import app.location2.BaseFragment;
import app.imagemenu.ImageLoader;

public class ImageFragment extends BaseFragment {

    public String filePath;
    public String imageFileName;
    public String url;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        // Without an arguments bundle, all three fields are empty strings; a bundle that lacks a
        // key yields null from getString instead.
        this.filePath = arguments != null ? arguments.getString("path") : "";
        this.imageFileName = arguments != null ? arguments.getString("imageFileName") : "";
        this.url = arguments != null ? arguments.getString("url") : "";
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.trip_document_image_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ImageViewTouch imageViewTouch = view.findViewById(R.id.picturePIV);
        // FIT_IF_BIGGER scales the image down only when it is larger than the view and leaves
        // smaller images at their own size.
        imageViewTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
        if (!AppUtils.isBlank(this.imageFileName)) {
            ImageLoader.loadFile(this.imageFileName, this.url, this.filePath, Priority.IMMEDIATE, imageViewTouch);
        } else {
            imageViewTouch.setImageBitmap(null);
        }
    }

}
