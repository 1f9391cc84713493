package binding;

import android.widget.TextView;

/** The views of the travelers list's title row: its title. */
public final class TravelerTitleBinding {
    public final TextView title;

    public TravelerTitleBinding(TextView title) {
        this.title = title;
    }
}
