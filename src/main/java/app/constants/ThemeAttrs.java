package app.constants;

/**
 * final fixes only the array references; callers can still overwrite individual entries.
 */
public abstract class ThemeAttrs {
    public static final int[] colorAttrIds = {
            2130970062,
            2130970063,
            2130970064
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
            2130969060,
            2130969691
    };
}
