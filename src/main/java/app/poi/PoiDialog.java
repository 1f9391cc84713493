package app.poi;

import app.presenter.PresenterBase;
import app.subject.model.SelectableSubject;

import com.ceag.app.R;

import java.util.ArrayList;

/**
 * Where to pick the accommodation added to the itinerary: by category (2350005), among the
 * favourites (2350006), or in one of the selected guide's active accommodation subjects (its id).
 * The choice goes to the listening parent or activity under the request code the dialog is given
 * as "facebook-session".
 */
public class PoiDialog extends PresenterBase {

    @Override
    public ArrayList getItemList() {
        ArrayList<SelectableSubject> items = new ArrayList<>();
        items.add(new SelectableSubject(2350005, "", getString(R.string.By_category), false));
        items.add(new SelectableSubject(2350006, "", getString(R.string.Favorites), false));
        addActiveSubjects(items, "accommodation");
        return items;
    }
}
