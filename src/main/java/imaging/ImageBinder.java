package imaging;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import app.cursor.CursorReader;
import app.imagemenu.ImageLoader;

/**
 * Shows the picture of a place row: the cursor's picture file in the row's thumbnail, which stays
 * hidden when the place has none.
 */
public final class ImageBinder {

    private ImageBinder() {
    }

    public static void bindImage(View rowView, ImageView thumbnail, Cursor cursor, Context context) {
        String picture = CursorReader.getNullableString("ZA_ZPICTURE", cursor);
        if (picture == null || picture.trim().isEmpty()) {
            thumbnail.setVisibility(View.GONE);
            return;
        }
        thumbnail.setVisibility(View.VISIBLE);
        ImageLoader.loadWithFallback(picture, -1, null, thumbnail);
    }
}
