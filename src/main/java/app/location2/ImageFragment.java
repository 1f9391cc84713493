/*
 * Shows one picture. onCreate reads the picture name, URL and logo flag from the arguments, and
 * onCreateView picks the logo or normal layout from that flag. onViewCreated sizes the image view
 * and loads the image into it from the graphics directory. Without arguments, the three fields
 * keep their defaults of null, null and false.
 */
package app.location2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.database.MultiWrapper;
import app.guide.util.AppPaths;
import app.imagemenu.ImageLoader;
import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.component.ImageViewWithCallBack;

public class ImageFragment extends BaseFragment {

    public boolean logo;
    public String pictureName;
    public String url;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle getArgs = getArguments();
        if (getArgs != null) {
            String nameKey = "picture_name";
            String arg1 = getArgs.getString(nameKey);
            pictureName = arg1;
            String urlKey = "url";
            String arg2 = getArgs.getString(urlKey);
            url = arg2;
            String logoKey = "isLogo";
            // getBoolean gives false for a missing key, so the plain image layout is used unless
            // isLogo is set.
            boolean getLogo = getArgs.getBoolean(logoKey);
            this.logo = getLogo;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Both layouts must contain R.id.picture_if, which onViewCreated looks up.
        int layoutResId = logo ? R.layout.image_logo_fragment : R.layout.image_fragment;
        return inflater.inflate(layoutResId, container, false);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        pictureName = null;
        url = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        ImageViewWithCallBack boundaryFlag = view.findViewById(R.id.picture_if);

        // The wrapper is built from a factor of 1.0 and the slider-height dimension around the
        // image view, and it is not stored.
        new MultiWrapper(1.0F, AppUtils.getDimensionFloat(R.dimen.picturePercentSliderHeight_travel_only, context), boundaryFlag);

        String imagesKey = pictureName;
        String baseUrl = url;

        ImageLoader.loadUrl(imagesKey, baseUrl, AppPaths.getInstance(getContext()).getGraphicsDir(), boundaryFlag);
    }
}
