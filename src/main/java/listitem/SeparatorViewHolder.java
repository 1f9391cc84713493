/*
 * Separator row holder in the itinerary list: it shows the visit name as an upper-case label or
 * hides it, and toggles an empty-state view.
 */
package listitem;

import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;

import com.ceag.app.R;

import visit.Visit;

public final class SeparatorViewHolder
extends BaseItemViewHolder {
    public final View emptyView;
    public final TextView separatorLabel;

    public SeparatorViewHolder(View view) {
        super(view);
        this.separatorLabel = view.findViewById(R.id.separatorLL);
        this.emptyView = view.findViewById(R.id.emptyView);
    }

    @Override
    public final void bind(Visit visit) {
        super.bind(visit);
        String separatorTitle = visit.name;
        // A blank name hides the label. Any other name is shown upper-cased in the default locale,
        // so "morning" appears as MORNING.
        boolean blank = AppUtils.isBlank(separatorTitle);
        // 0 is View.VISIBLE and 8 is View.GONE; the empty view shows unless the visit sets
        // hasVisits (its period holds visits).
        int visibility = 0;
        if (!blank) {
            TextView textView = this.separatorLabel;
            textView.setVisibility(View.VISIBLE);
            textView.setText((CharSequence)separatorTitle.toUpperCase());
        } else {
            this.separatorLabel.setVisibility(View.GONE);
        }
        if (visit.hasVisits) {
            visibility = 8;
        }
        this.emptyView.setVisibility(visibility);
    }
}
