/*
 * Row holder for entries with a picture. bind first fills the shared row fields through
 * RowViewHolder, then loads the picture into the row's image view. That image view is wrapped in a
 * MultiWrapper sized from two percentage dimension resources, and a DelegatingCallback pointing at
 * this holder is set as its image callback.
 */
package app.tellavia;

import android.database.Cursor;
import android.view.View;

import com.ceag.app.R;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.PositionImageView;

import app.cursor.CursorReader;
import app.database.MultiWrapper;
import app.imagemenu.ImageLoader;
import app.ui2.DelegatingCallback;
import util.AppUtils;

public final class PictureRowViewHolder extends RowViewHolder {
    public final MultiWrapper imageLoader;
    public final BrowserAdapter adapter2;
    /** Whether the row's picture loaded (DelegatingCallback kind 18). */
    public boolean imageLoaded;

    public PictureRowViewHolder(BrowserAdapter adapter, View rowView) {
        super(adapter, rowView);
        adapter2 = adapter;
        // Both sizes are read from resources once per holder, not once per bind.
        float width = app.util.AppUtils.getDimensionFloat(R.dimen.pictureBrowserPercentWidth, rowView.getContext());
        float height = app.util.AppUtils.getDimensionFloat(R.dimen.appBrowserPicturePercentHeight, rowView.getContext());
        imageLoader = new MultiWrapper(width, height, rowView.findViewById(R.id.photoIV));
        imageLoader.setImageCallback(new DelegatingCallback(this, 18));
    }

    @Override
    public final void bind(Cursor cursor) {
        super.bind(cursor);
        selected = false;
        String url = CursorReader.getString("ZA_ZPICTURE", cursor);
        int fallbackId = CursorReader.getInt("ZA_ZPICTURE_IDMTRIP", cursor);

        ((PositionImageView) imageLoader.target).subjectSymbol = adapter2.fragment.subjectSymbol;
        imageLoader.setVisibility2(View.VISIBLE);
        // Both the picture URL and the fallback id go to the loader, which draws into the wrapped
        // view directly.
        ImageLoader.loadWithFallback(url, fallbackId, null, (ImageViewWithCallBack) imageLoader.target);
    }

}
