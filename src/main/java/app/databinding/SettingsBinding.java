package app.databinding;

import android.widget.LinearLayout;

import com.velbevik.view.component.police.TextViewStyleBase;

/**
 * The views of the settings dialog that it keeps: its root and its title.
 */
public final class SettingsBinding {

    public final LinearLayout root;
    public final TextViewStyleBase titleView;

    public SettingsBinding(LinearLayout root, TextViewStyleBase titleView) {
        this.root = root;
        this.titleView = titleView;
    }
}
