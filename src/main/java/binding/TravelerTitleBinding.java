package binding;

import com.velbevik.view.component.police.TextViewStyleBase;

/** The views of the travelers list's title row: its title. */
public final class TravelerTitleBinding {
    public final TextViewStyleBase title;

    public TravelerTitleBinding(TextViewStyleBase title) {
        this.title = title;
    }
}
