package headerstyle;

import android.content.res.ColorStateList;

/**
 * The trip header's text colours for its scroll position: the plain colour, the colours of its
 * buttons, and whether the trip's pictures are behind them.
 */
public final class HeaderColors {
    public ColorStateList textColors;
    public boolean hasCover;
    public int textColor;
}
