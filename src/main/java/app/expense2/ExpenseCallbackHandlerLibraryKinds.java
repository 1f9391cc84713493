package app.expense2;

// The first commit's ExpenseCallbackHandler.java held these pieces too: copies of a library's internals (the
// percent layout's helper: its attributes, measuring and restoring a percent layout's children) that the
// shrinker merged into it and that nothing in the program makes. They were cut from it so that it compiles;
// they stand here unchanged, as fragments, and this file stays on the exclude list.

// first commit, lines 3-3:
import app.view.ScrollViewHelper;


// first commit, lines 59-61:
import app.percent.PercentLayoutInfo;
import app.percent.PercentLayoutParams;
import app.percent.PercentMarginParams;


// first commit, lines 70-70:
import app.styleable.PercentStyleable;


// first commit, lines 170-255:
    /**
     * Reads percent attributes into a PercentLayoutInfo, or returns null when none is set. Each
     * read uses base 1, so "50%" comes back as 0.5, and the default -1 marks an absent attribute.
     */
    public static PercentLayoutInfo parseFractionAttributes(Context context, AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, PercentStyleable.attrs);
        float fraction = obtainStyledAttributes.getFraction(9, 1, 1, -1.0f);
        PercentLayoutInfo percentLayoutInfo = null;
        if (fraction != -1.0f) {
            percentLayoutInfo = new PercentLayoutInfo();
            percentLayoutInfo.widthPercent = fraction;
        }
        float fraction2 = obtainStyledAttributes.getFraction(1, 1, 1, -1.0f);
        if (fraction2 != -1.0f) {
            if (percentLayoutInfo == null) {
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.heightPercent = fraction2;
        }
        // The all-sides margin from index 5 is applied before the per-side ones so they can
        // override it: 10% for all sides with a left of 20% gives left 0.2 and top, right and
        // bottom 0.1.
        float fraction3 = obtainStyledAttributes.getFraction(5, 1, 1, -1.0f);
        if (fraction3 != -1.0f) {
            if (percentLayoutInfo == null) {
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.leftMarginPercent = fraction3;
            percentLayoutInfo.topMarginPercent = fraction3;
            percentLayoutInfo.rightMarginPercent = fraction3;
            percentLayoutInfo.bottomMarginPercent = fraction3;
        }
        float fraction4 = obtainStyledAttributes.getFraction(4, 1, 1, -1.0f);
        if (fraction4 != -1.0f) {
            if (percentLayoutInfo == null) {
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.leftMarginPercent = fraction4;
        }
        float fraction5 = obtainStyledAttributes.getFraction(8, 1, 1, -1.0f);
        if (fraction5 != -1.0f) {
            if (percentLayoutInfo == null) {
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.topMarginPercent = fraction5;
        }
        float fraction6 = obtainStyledAttributes.getFraction(6, 1, 1, -1.0f);
        if (fraction6 != -1.0f) {
            if (percentLayoutInfo == null) {
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.rightMarginPercent = fraction6;
        }
        float fraction7 = obtainStyledAttributes.getFraction(2, 1, 1, -1.0f);
        if (fraction7 != -1.0f) {
            if (percentLayoutInfo == null) {
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.bottomMarginPercent = fraction7;
        }
        // Start and end margins are kept apart and are never filled from the all-sides value.
        float fraction8 = obtainStyledAttributes.getFraction(7, 1, 1, -1.0f);
        if (fraction8 != -1.0f) {
            if (percentLayoutInfo == null) {
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.startMarginPercent = fraction8;
        }
        float fraction9 = obtainStyledAttributes.getFraction(3, 1, 1, -1.0f);
        if (fraction9 != -1.0f) {
            if (percentLayoutInfo == null) {
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.endMarginPercent = fraction9;
        }
        float fraction10 = obtainStyledAttributes.getFraction(0, 1, 1, -1.0f);
        if (fraction10 != -1.0f) {
            if (percentLayoutInfo == null) {
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.basePercent = fraction10;
        }
        // The TypedArray must be recycled; nothing between obtaining it and here returns early.
        obtainStyledAttributes.recycle();
        return percentLayoutInfo;
    }


// first commit, lines 289-334:
    /**
     * Undoes onMeasureChildren by putting back the width, height and margins held in
     * percentInfo.margin. Width and height are skipped when flagged ignored, and both flags are
     * cleared so the next pass starts fresh.
     */
    public final void applyChildLayoutParams() {
        ViewGroup viewGroup = (ViewGroup) this.target;
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ViewGroup.LayoutParams layoutParams = viewGroup.getChildAt(i).getLayoutParams();
            if (layoutParams instanceof PercentLayoutParams) {
                PercentLayoutParams percentLayoutParams = (PercentLayoutParams) layoutParams;
                PercentLayoutInfo percentInfo = percentLayoutParams.getPercentInfo();
                if (percentInfo != null) {
                    boolean isMarginParams = layoutParams instanceof ViewGroup.MarginLayoutParams;
                    PercentMarginParams percentMarginParams = percentInfo.margin;
                    if (isMarginParams) {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                        if (!percentMarginParams.widthIgnored) {
                            marginLayoutParams.width = percentMarginParams.width;
                        }
                        if (!percentMarginParams.heightIgnored) {
                            marginLayoutParams.height = percentMarginParams.height;
                        }
                        percentMarginParams.widthIgnored = false;
                        percentMarginParams.heightIgnored = false;
                        marginLayoutParams.leftMargin = percentMarginParams.leftMargin;
                        marginLayoutParams.topMargin = percentMarginParams.topMargin;
                        marginLayoutParams.rightMargin = percentMarginParams.rightMargin;
                        marginLayoutParams.bottomMargin = percentMarginParams.bottomMargin;
                        marginLayoutParams.setMarginStart(percentMarginParams.getMarginStart());
                        marginLayoutParams.setMarginEnd(percentMarginParams.getMarginEnd());
                    } else {
                        if (!percentMarginParams.widthIgnored) {
                            layoutParams.width = percentMarginParams.width;
                        }
                        if (!percentMarginParams.heightIgnored) {
                            layoutParams.height = percentMarginParams.height;
                        }
                        percentMarginParams.widthIgnored = false;
                        percentMarginParams.heightIgnored = false;
                    }
                }
            }
        }
    }


// first commit, lines 421-495:
    /**
     * Turns percent values into pixel sizes for the children. paddingLeft and paddingBottom hold
     * the width and height inside the padding: a 1080 px spec with 20 px padding on each side
     * gives 1040, and a left margin of 0.1 becomes round(104.0) = 104.
     */
    public final void onMeasureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup viewGroup = (ViewGroup) this.target;
        int paddingLeft = (size - viewGroup.getPaddingLeft()) - viewGroup.getPaddingRight();
        int paddingBottom = (View.MeasureSpec.getSize(heightMeasureSpec) - viewGroup.getPaddingTop()) - viewGroup.getPaddingBottom();
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
            if (layoutParams instanceof PercentLayoutParams) {
                PercentLayoutParams percentLayoutParams = (PercentLayoutParams) layoutParams;
                PercentLayoutInfo percentInfo = percentLayoutParams.getPercentInfo();
                if (percentInfo != null) {
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                        percentInfo.applyBaseSize(marginLayoutParams, paddingLeft, paddingBottom);
                        PercentMarginParams percentMarginParams = percentInfo.margin;
                        // The current margins are saved into percentInfo.margin before being
                        // overwritten, so applyChildLayoutParams can put them back.
                        percentMarginParams.leftMargin = marginLayoutParams.leftMargin;
                        percentMarginParams.topMargin = marginLayoutParams.topMargin;
                        percentMarginParams.rightMargin = marginLayoutParams.rightMargin;
                        percentMarginParams.bottomMargin = marginLayoutParams.bottomMargin;
                        percentMarginParams.setMarginStart(marginLayoutParams.getMarginStart());
                        PercentMarginParams percentMarginParams2 = percentInfo.margin;
                        percentMarginParams2.setMarginEnd(marginLayoutParams.getMarginEnd());
                        float leftPercent = percentInfo.leftMarginPercent;
                        // A negative value means unset, since parsing leaves -1, and the existing
                        // margin stays.
                        if (leftPercent >= 0.0f) {
                            marginLayoutParams.leftMargin = Math.round(paddingLeft * leftPercent);
                        }
                        float topPercent = percentInfo.topMarginPercent;
                        if (topPercent >= 0.0f) {
                            marginLayoutParams.topMargin = Math.round(paddingBottom * topPercent);
                        }
                        float rightPercent = percentInfo.rightMarginPercent;
                        if (rightPercent >= 0.0f) {
                            marginLayoutParams.rightMargin = Math.round(paddingLeft * rightPercent);
                        }
                        float bottomPercent = percentInfo.bottomMarginPercent;
                        if (bottomPercent >= 0.0f) {
                            marginLayoutParams.bottomMargin = Math.round(paddingBottom * bottomPercent);
                        }
                        // Start and end margins are taken from the width, like left and right.
                        boolean hasRelativeMargin = false;
                        float startPercent = percentInfo.startMarginPercent;
                        if (startPercent >= 0.0f) {
                            marginLayoutParams.setMarginStart(Math.round(paddingLeft * startPercent));
                            hasRelativeMargin = true;
                        }
                        float endPercent = percentInfo.endMarginPercent;
                        if (endPercent >= 0.0f) {
                            marginLayoutParams.setMarginEnd(Math.round(paddingLeft * endPercent));
                            hasRelativeMargin = true;
                        }
                        // After start or end margins change, resolving against the child's layout
                        // direction keeps the left and right margins in step with them.
                        if (hasRelativeMargin) {
                            WeakHashMap viewCache = ScrollViewHelper.viewCache;
                            marginLayoutParams.resolveLayoutDirection(childAt.getLayoutDirection());
                        }
                    } else {
                        // Without margin params only width and height take percent sizes.
                        percentInfo.applyBaseSize(layoutParams, paddingLeft, paddingBottom);
                    }
                }
            }
        }
    }


// first commit, lines 844-873:
    /**
     * Returns true if any child was switched back to WRAP_CONTENT. That happens only when the
     * child reported being too small, its size came from a percent, and its saved width or height
     * was WRAP_CONTENT (-2).
     */
    public final boolean applyWrapContentSizes() {
        ViewGroup viewGroup = (ViewGroup) this.target;
        int childCount = viewGroup.getChildCount();
        boolean changed = false;
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
            if (layoutParams instanceof PercentLayoutParams) {
                PercentLayoutParams percentLayoutParams = (PercentLayoutParams) layoutParams;
                PercentLayoutInfo percentInfo = percentLayoutParams.getPercentInfo();
                if (percentInfo != null) {
                    // 16777216 is View.MEASURED_STATE_TOO_SMALL
                    if (((childAt.getMeasuredWidthAndState() & (-16777216)) == 16777216 && percentInfo.widthPercent >= 0.0f) && percentInfo.margin.width == -2) {
                        layoutParams.width = -2;
                        changed = true;
                    }
                    if (((childAt.getMeasuredHeightAndState() & (-16777216)) == 16777216 && percentInfo.heightPercent >= 0.0f) && percentInfo.margin.height == -2) {
                        layoutParams.height = -2;
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }
