package app.constants;

import com.ceag.app.R;

/**
 * final fixes only the array references; callers can still overwrite individual entries. The
 * app's attributes are named: Debian's aapt cannot keep their first numeric ids, and it numbers
 * them in the order of res/values/attrs.xml, so each array stays sorted as obtainStyledAttributes
 * needs.
 */
public abstract class ThemeAttrs {
    public static final int[] colorAttrIds = {
            R.attr.waitingDisableModeOnSearch,
            R.attr.waitingHideOnSearch,
            R.attr.waitingTarget
    };
    public static final int[] themeAttrIds = {
            16842804,
            16842901,
            16842904,
            16842927,
            16843088,
            16843091,
            16843092,
            16843094,
            16843104,
            16843296,
            16843364,
            16843696,
            16843698,
            R.attr.errorEnabled,
            R.attr.separatorShown
    };
}
