package app.presenter;

import android.database.Cursor;
import android.view.ViewGroup;

import app.cursor.CursorReader;
import app.dialogs.ItemListFragment;
import app.guide.util.GuideDataUtils;
import app.list.ItemContext;
import app.subject.model.SelectableSubject;
import app.support2.TripQueries;
import app.ui.holder.ClickableViewHolder;
import app.ui.navigation.NavigationItemHolder;

import com.ceag.app.R;

import java.util.ArrayList;

/**
 * Where to pick places to add to the itinerary: along the way (2350007), near the accommodation
 * (2350009), among the favourites (2350008), or in one of the selected guide's active subjects (its
 * id). The choice goes to the listening parent or activity under the request code the dialog is
 * given as "facebook-session".
 */
public class PresenterBase extends ItemListFragment {

    @Override
    public ClickableViewHolder createViewHolder(ViewGroup parent, int viewType, ItemContext context) {
        return new NavigationItemHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.list_view_v3_item_navigation_holder), context);
    }

    @Override
    public int getRequestCode() {
        return GuideDataUtils.getIntExtra(getArguments(), "facebook-session");
    }

    @Override
    public ArrayList getItemList() {
        ArrayList<SelectableSubject> items = new ArrayList<>();
        items.add(new SelectableSubject(2350007, "", getString(R.string.On_my_way), false));
        items.add(new SelectableSubject(2350009, "", getString(R.string.Near_my_accommodation), false));
        items.add(new SelectableSubject(2350008, "", getString(R.string.Favorites), false));
        addActiveSubjects(items, null);
        return items;
    }

    /** Adds the selected guide's active subjects; only those of the given type when one is given. */
    public final void addActiveSubjects(ArrayList<SelectableSubject> items, String type) {
        try (Cursor cursor = TripQueries.queryActiveSubjects(getDatabaseHelper())) {
            while (cursor != null && cursor.moveToNext()) {
                if (type != null && !type.equalsIgnoreCase(CursorReader.getString("ZSUBJECT_ZTYPE", cursor))) {
                    continue;
                }
                SelectableSubject subject = new SelectableSubject(CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor),
                        CursorReader.getString("ZSYMBOL", cursor), CursorReader.getString("ZSUBJECT_TRANSLATION", cursor), false);
                subject.color = CursorReader.getInt("ZA_MAINCOLOR", cursor);
                subject.isSubject = true;
                items.add(subject);
            }
        }
    }

    /** Reads the rows again, after the guide or its subjects changed. */
    public final void reload() {
        refresh();
    }
}
