package databinding;

import com.velbevik.view.component.police.TextViewStyleBase;

/**
 * The views of cancel_btn_layout: its root is the cancel button itself.
 */
public final class CancelButtonBinding {
    public final TextViewStyleBase rootView;
    public final TextViewStyleBase cancelButton;

    public CancelButtonBinding(TextViewStyleBase rootView, TextViewStyleBase cancelButton) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
    }
}
