package app.imagemenu;

import android.widget.CompoundButton;

/**
 * Names a checked-change listener type and adds no methods of its own.
 */
public interface ToggleListener extends CompoundButton.OnCheckedChangeListener {
}
