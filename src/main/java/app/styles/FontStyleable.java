package app.styles;

import com.ceag.app.R;

/**
 * The styleable of the app's text views: index 0 is the name of the font to use.
 */
public abstract class FontStyleable {
    public static final int[] ids = {R.attr.police};
}
