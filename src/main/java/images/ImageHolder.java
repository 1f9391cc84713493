package images;

import android.view.View;

import app.database.MultiWrapper;
import app.guide.util.AppPaths;
import app.imagemenu.ImageLoader;
import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.component.ImageViewWithCallBack;

/**
 * The picture of a journal row: the file of the journal's folder, fetched from its address when it
 * is not there yet.
 */
public final class ImageHolder {
    public final MultiWrapper wrapper;

    public ImageHolder(View view) {
        wrapper = new MultiWrapper(0f, 0f, (ImageViewWithCallBack) view.findViewById(R.id.journalPictureIV));
    }

    /**
     * Shows the picture when there is one. A dimmed picture belongs to an entry that is selected but
     * can't be changed.
     */
    public void load(String fileName, String url, boolean dimmed) {
        ImageViewWithCallBack view = (ImageViewWithCallBack) wrapper.target;
        view.setAlpha(dimmed ? 0.5f : 1f);
        if (AppUtils.isBlank(fileName) && AppUtils.isBlank(url)) {
            return;
        }
        setVisibility(View.VISIBLE);
        ImageLoader.loadUrl(fileName, url, AppPaths.getInstance(view.getContext()).journalPicDir, view);
    }

    public void setVisibility(int visibility) {
        wrapper.setVisibility2(visibility);
    }
}
