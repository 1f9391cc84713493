/*
 * Adapts a cursor of guide entries to the list and picks one of two row layouts per entry,
 * depending on whether the entry's picture column is blank. onCreateViewHolder builds the holder
 * for that layout. onBindViewHolder then fills the holder from the cursor row at its position.
 * Every cursor swap marks the owning fragment's data as changed, and onHeadingChanged returns
 * early while that flag is set.
 */
package app.tellavia;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;

import app.cursor.CursorReader;
import app.guide.util.GuideDataUtils;
import cursoradapter.BaseCursorAdapter;
import app.util.AppSettings;
import util.AppUtils;

public final class BrowserAdapter extends BaseCursorAdapter {

    public final BrowserListFragment fragment;

    public BrowserAdapter(BrowserListFragment fragment) {
        this.fragment = fragment;
        // Called only for its effect; the returned instance is not kept.
        AppSettings.getInstance(fragment.getContext());
    }


    // 1010: row with a picture, 1011: row without a picture
    @Override
    public final int getItemViewType(int position) {
        // Reads the row at this position and chooses the type from its picture URL: a blank URL
        // gives 1011, anything else gives 1010.
        Cursor cursor = (Cursor) getItem(position);
        String url = CursorReader.getString("ZA_ZPICTURE", cursor);
        return app.util.AppUtils.isBlank(url) ? 1011 : 1010;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        // The type is worked out again from the row itself, so the cast matches the holder class
        // that onCreateViewHolder built for that same type.
        if (getItemViewType(position) == 1010) {
            ((PictureRowViewHolder) holder).bind((Cursor) getItem(position));
        }
        else {
            ((RowViewHolder) holder).bind((Cursor) getItem(position));
        }
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1010) {
            View view = GuideDataUtils.inflateLayoutInGroup(parent,
                    R.layout.guide_browser_list_activity_row_around_picture);
            holder = new PictureRowViewHolder(this, view);
        }
        else {
            View view = GuideDataUtils.inflateLayoutInGroup(parent,
                    R.layout.guide_browser_list_activity_row_around_no_picture);
            holder = new RowViewHolder(this, view);
        }
        return holder;

    }

    @Override
    public final Cursor swapCursor(Cursor newCursor) {
        // The flag is set before delegating, so compass updates stop touching rows that may no
        // longer match the new cursor.
        fragment.dataChanged = true;
        return super.swapCursor(newCursor);
    }
}
