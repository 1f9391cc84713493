package headerstyle;

import androidx.lifecycle.MutableLiveData;

/**
 * The trip header's current colours, which the views placed in the header follow.
 */
public final class HeaderStyleTarget extends MutableLiveData<HeaderColors> {

    public void applyColors(HeaderColors colors) {
        setValue(colors);
    }
}
