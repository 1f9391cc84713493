package app.browser;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.decoration.StickyHeaderAdapter;
import app.dravolia.BaseDravoLiaFragment;
import favorites.FavoritesFragment;
import app.guide.util.GuideDataUtils;
import app.messages.BrowserCallbacks;
import app.poi.viewholder.DetailedPoiViewHolder;
import app.poi.viewholder.FavoritePoiViewHolder;
import app.poi.viewholder.ImagePoiViewHolder;
import app.poi.viewholder.SeparatorViewHolder;
import app.poi2.SubjectItem;
import browser.BrowserItemViewHolder;
import cursoradapter.BaseCursorAdapter;

/**
 * The place list of a browse screen (BaseDravoLiaFragment) over its cursor: one row a place, in
 * rows with the place's details or, with more than one column, in picture cards. Sorted by city
 * area (showHeader), the places of each area follow a header row with the area's name, which
 * also stays on top of the list while its places scroll by.
 */
public class DravoLiaAdapter extends BaseCursorAdapter implements StickyHeaderAdapter {
    /** The view type of a header row. */
    public static final int HEADER_TYPE = -700;

    public final int appType;
    public final SubjectItem subjectItem;
    public final Location location;
    public final boolean calculateDistance;
    public final boolean autoExpand;
    public final boolean sideMenu;
    public final int moduleType;
    public final BrowserCallbacks browserCallbacks;
    public final BaseDravoLiaFragment dravoLiaFragment;
    /** Whether the list shows city area headers; set by the screen before each swapCursor. */
    public boolean showHeader;
    /** The sort of the rows the screen asked for. */
    public String accountType;
    /** The rows of the app's own lists, set by the screen: one detailed row a place, whatever the columns. */
    public boolean useNewLayout;

    /**
     * appType is the browsed subject (900001 the favourites, whose rows can be removed),
     * calculateDistance whether distances are metric, autoExpand whether the rows' stored distance
     * is shown without a location, sideMenu whether the city area of each place is shown, and
     * moduleType the number of columns.
     */
    public DravoLiaAdapter(int appType, SubjectItem subjectItem, Location location, boolean calculateDistance,
                           boolean autoExpand, boolean sideMenu, int moduleType, BrowserCallbacks browserCallbacks,
                           BaseDravoLiaFragment dravoLiaFragment) {
        this.appType = appType;
        this.subjectItem = subjectItem;
        this.location = location;
        this.calculateDistance = calculateDistance;
        this.autoExpand = autoExpand;
        this.sideMenu = sideMenu;
        this.moduleType = moduleType;
        this.browserCallbacks = browserCallbacks;
        this.dravoLiaFragment = dravoLiaFragment;
    }

    /**
     * With headers, the rows are copied with a header row before each city area's first place;
     * a place row keeps its position in the screen's cursor (KEY_TRUE_POSITION_ON_HEADER_MODE).
     */
    @Override
    public Cursor swapCursor(Cursor newCursor) {
        return super.swapCursor(showHeader && newCursor != null ? withHeaders(newCursor) : newCursor);
    }

    private static Cursor withHeaders(Cursor rows) {
        List<String> columns = new ArrayList<>(Arrays.asList(rows.getColumnNames()));
        for (String column : new String[]{"IS_SECTION_TYPE", "KEY_SEPARATOR_ID", "KEY_SEPARATOR_NAME", "KEY_TRUE_POSITION_ON_HEADER_MODE"}) {
            if (!columns.contains(column)) {
                columns.add(column);
            }
        }
        MatrixCursor result = new MatrixCursor(columns.toArray(new String[0]));
        int nameColumn = rows.getColumnIndex("ZCITYAREA_ZNAME");
        int areaColumn = rows.getColumnIndex("ZA_ZCITYAREA");
        String previous = null;
        int sections = 0;
        rows.moveToPosition(-1);
        while (rows.moveToNext()) {
            String area = nameColumn < 0 || rows.isNull(nameColumn) ? "" : rows.getString(nameColumn);
            if (previous == null || !previous.equals(area)) {
                previous = area;
                sections++;
                Object[] header = new Object[columns.size()];
                header[columns.indexOf("_id")] = -sections;
                header[columns.indexOf("IS_SECTION_TYPE")] = 1;
                header[columns.indexOf("KEY_SEPARATOR_ID")] = areaColumn < 0 ? sections : rows.getInt(areaColumn);
                header[columns.indexOf("KEY_SEPARATOR_NAME")] = area;
                result.addRow(header);
            }
            Object[] row = new Object[columns.size()];
            for (int i = 0; i < rows.getColumnCount(); i++) {
                switch (rows.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        row[i] = rows.getLong(i);
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        row[i] = rows.getDouble(i);
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        row[i] = rows.getBlob(i);
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        row[i] = rows.getString(i);
                        break;
                    default:
                        break;
                }
            }
            row[columns.indexOf("IS_SECTION_TYPE")] = 0;
            row[columns.indexOf("KEY_TRUE_POSITION_ON_HEADER_MODE")] = rows.getPosition();
            result.addRow(row);
        }
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return HEADER_TYPE;
        }
        return appType == 900001 ? 900001 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_TYPE) {
            return onCreateHeaderViewHolder(parent);
        }
        if (moduleType > 1 && !useNewLayout) {
            View card = GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_browser_list_activity_grid_row);
            return new ImagePoiViewHolder(moduleType, viewType, calculateDistance, sideMenu, autoExpand, 0, dravoLiaFragment, card);
        }
        View row = GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_browser_list_activity_row);
        if (dravoLiaFragment instanceof FavoritesFragment) {
            return new FavoritePoiViewHolder(moduleType, viewType, calculateDistance, sideMenu, autoExpand, true, dravoLiaFragment, row);
        }
        return new DetailedPoiViewHolder(moduleType, viewType, calculateDistance, sideMenu, autoExpand, true, dravoLiaFragment, row);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        if (isHeader(position)) {
            onBindHeaderViewHolder(holder, position);
        } else {
            bindCursorItem(holder, cursor, position);
        }
    }

    /** Fills a place row from the cursor standing on it. */
    public void bindCursorItem(RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        ((BrowserItemViewHolder) holder).bind(showHeader, location, cursor);
    }

    private int readInt(int position, String column) {
        Cursor row = (Cursor) getItem(position);
        int index = row == null ? -1 : row.getColumnIndex(column);
        return index < 0 || row.isNull(index) ? 0 : row.getInt(index);
    }

    @Override
    public boolean isHeader(int position) {
        return showHeader && readInt(position, "IS_SECTION_TYPE") == 1;
    }

    @Override
    public int getHeaderPosition(int itemPosition) {
        for (int position = itemPosition; position >= 0; position--) {
            if (isHeader(position)) {
                return position;
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new SeparatorViewHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.guide_browser_list_section_row));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        Cursor row = (Cursor) getItem(position);
        int index = row == null ? -1 : row.getColumnIndex("KEY_SEPARATOR_NAME");
        ((SeparatorViewHolder) viewholder).separatorView.setText(index < 0 ? "" : row.getString(index));
    }

    @Override
    public long getHeaderId(int position) {
        int header = getHeaderPosition(position);
        return header < 0 ? -1 : readInt(header, "KEY_SEPARATOR_ID");
    }

    @Override
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public int getSpanCount() {
        return moduleType;
    }

    @Override
    public long getItemId2(int pos) {
        return isHeader(pos) ? readInt(pos, "KEY_SEPARATOR_ID") : -1;
    }

    @Override
    public boolean isStickyEnabled() {
        return showHeader;
    }

    @Override
    public int getSectionPosition(int pos) {
        return pos - getHeaderPosition(pos) - 1;
    }
}
