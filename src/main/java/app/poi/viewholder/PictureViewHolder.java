/*
 * Extends MultiRoleHolder's picture binding by also loading the row's picture with
 * ImageLoader.loadWithFallback into the image view the helper wraps.
 */
package app.poi.viewholder;

import android.database.Cursor;
import android.view.View;

import com.bumptech.glide.MultiRoleHolder;
import com.velbevik.view.component.ImageViewWithCallBack;

import app.cursor.CursorReader;
import app.imagemenu.ImageLoader;
import app.database.MultiWrapper;

public final class PictureViewHolder extends MultiRoleHolder {

	public PictureViewHolder(boolean favoriteShown, boolean withParallax, int letterMarkShownType, View itemView) {
		super(favoriteShown, withParallax, letterMarkShownType, itemView);
	}

	@Override
	public final void bindPicture(Cursor data) {
		// The parent binding runs first. Then the text from ZA_ZPICTURE and the integer from
		// ZA_ZPICTURE_IDMTRIP are passed to the loader.
		super.bindPicture(data);


		String src = CursorReader.getText("ZA_ZPICTURE", data);
		int id = CursorReader.getInt("ZA_ZPICTURE_IDMTRIP", data);
		// Both casts require a MultiWrapper whose target is an ImageViewWithCallBack, or they
		// throw ClassCastException.
		MultiWrapper item = (MultiWrapper) this.c;
		ImageLoader.loadWithFallback(
				src, id,
				null,
				(ImageViewWithCallBack) item.target
		);

	}

}
