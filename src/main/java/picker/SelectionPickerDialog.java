package picker;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import app.events.Analytics;
import app.events.DialogResult;
import app.guide.util.GuideDataUtils;
import app.list.BaseListFragment;
import app.list.ItemContext;
import app.list.adapter.MultiTypeAdapter;
import app.recycler.BaseRecyclerAdapter;
import app.transport.TransportClassNames;

import com.ceag.app.R;

import transportclass.TransportClassHolder;

/**
 * The travel class picker of a flight's booking form: it lists the known classes, and the code of
 * the one tapped goes back to the screen's observers as result 818 before the picker closes.
 */
public final class SelectionPickerDialog extends BaseListFragment<Void, TransportClassNames, TransportClassHolder, ItemContext, RecyclerView> {

    @Override
    public final List getItems() {
        return Arrays.asList(TransportClassNames.all());
    }

    @Override
    public final BaseRecyclerAdapter createAdapter(ItemContext itemContext) {
        return new MultiTypeAdapter(itemContext, 6);
    }

    @Override
    public final TransportClassHolder createViewHolder(ViewGroup parent, int viewType, ItemContext itemContext) {
        return new TransportClassHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.expense_order_selections_row), itemContext);
    }

    @Override
    public final ItemContext createAdapter() {
        return item -> onItemClicked((TransportClassNames) item);
    }

    @Override
    public final void onItemClicked(TransportClassNames item) {
        GuideDataUtils.getViewModelForActivity(Analytics.class, getActivity()).sendEvent(new DialogResult(818, item.name));
        dismiss();
    }
}
