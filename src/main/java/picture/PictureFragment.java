/*
 * Shows a single picture in the photo viewer instead of a list. onCreate reads a Uri and a
 * CityTaskFactory2 from the arguments. onViewCreated hides the two guide banners and loads the
 * picture into photoView: through Glide from the Uri when one was given, otherwise from the file
 * named in the data. Without data nothing is loaded, and isPictureAvailable returns false. The
 * list hooks are empty: getPictureList returns null and updatePictures ignores its list.
 */
package picture;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Priority;
import com.ceag.app.R;

import java.util.List;

import app.guide.util.GuideDataUtils;

import citytask.CityTaskFactory2;

import app.imagemenu.ImageLoader;

import com.bumptech.glide.signature.ObjectKey;

import app.photolist.PhotoListFragment;

public class PictureFragment extends PhotoListFragment {
    public Uri pictureUri;
    public CityTaskFactory2 pictureData;

    @Override
    public final void updatePictures(List list) {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // Argument keys are "pictureUri" and "KY_DATA". Either may be absent, leaving the field
        // null.
        this.pictureUri = (Uri) GuideDataUtils.getParcelableExtra(arguments, "pictureUri", Uri.class);
        this.pictureData = (CityTaskFactory2) GuideDataUtils.getParcelableExtra(arguments, "KY_DATA", CityTaskFactory2.class);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Only the Uri is cleared here; pictureData stays set.
        this.pictureUri = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.findViewById(R.id.bannerTopGuidePhotoLL).setVisibility(View.GONE);
        view.findViewById(R.id.bannerDownGuidePhotoLL).setVisibility(View.GONE);
        CityTaskFactory2 data = this.pictureData;
        if (data != null) {
            String ky_value = data.key;
            Uri uri = this.pictureUri;
            // A missing Uri selects the file path built from the data's file name and folder
            // label.
            if (uri == null) {
                String fileName = data.fileName;
                String folderLabel = data.folderLabel;
                ImageLoader.loadFile(ky_value, fileName, folderLabel, Priority.NORMAL, this.photoView);
                return;
            }
            // The ObjectKey built from the data key is the Glide signature, so cached results are
            // tied to that key as well as the Uri.
            ImageLoader.loadGlide(ky_value, null, uri, null, null, Priority.NORMAL, new ObjectKey(ky_value), this.photoView, getContext());
        }
    }

    @Override
    public final List getPictureList() {
        // Returns null, not an empty list.
        return null;
    }

    /**
     * The one picture is there once the arguments named it.
     */
    @Override
    public final boolean isPictureAvailable(String urlOrPath) {
        // Ignores urlOrPath.
        return this.pictureData != null;
    }
}
