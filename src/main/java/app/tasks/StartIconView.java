/*
 * Builds and manages the leading strip of a Material TextInputLayout: a checkable start icon
 * followed by a prefix text view, both configured once in the constructor from the layout's styled
 * attributes. setStartIconDrawable, setStartIconVisible and updateVisibility keep three
 * visibilities consistent: the icon's, the prefix's and the container's, which is shown whenever
 * either child is visible. updateVisibility ends by calling q() on the owning layout.
 * updatePrefixPadding copies the edit text's vertical compound padding onto the prefix so it lines
 * up with typed text, and it runs after every measure pass.
 */
package app.tasks;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.util6.AppHelpers;

import attrs.TypedArrayWrapper;

import com.ceag.app.R;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import compat.ScrollViewHelper;

import java.util.WeakHashMap;

import resources.ResourceUtils;

import textstyle.TextStyleHelper;

import viewtools.ViewTools;

public final class StartIconView extends LinearLayout {
    public final CheckableImageButton startIcon;
    public ColorStateList iconTintList;
    public PorterDuff.Mode iconTintMode;
    public View.OnLongClickListener longClickListener;
    public final AppCompatTextView prefixText;
    /**
     * Null means no prefix, and updateVisibility then hides the prefix view; an empty text is also
     * stored as null.
     */
    public CharSequence prefix;
    /**
     * Last applied minimum size, compared before updating so equal sizes skip the setMinimum
     * calls; it starts at 0.
     */
    public int startIconSize;
    public ImageView.ScaleType startIconScaleType;
    /**
     * When true, the prefix view stays hidden even if a prefix is set.
     */
    public boolean suppressed;
    public final TextInputLayout textInputLayout;

    public StartIconView(TextInputLayout textInputLayout, TypedArrayWrapper attributes) {
        super(textInputLayout.getContext());
        this.textInputLayout = textInputLayout;
        // The view starts GONE, horizontal, full height and at the start edge; updateVisibility at
        // the end of the constructor decides whether it shows.
        setVisibility(8);
        setOrientation(0);
        setLayoutParams(new FrameLayout.LayoutParams(-2, -1, 8388611));
        startIcon = (CheckableImageButton) LayoutInflater.from(getContext())
                .inflate(R.layout.design_text_input_start_icon, this, false);
        int sdkInt = Build.VERSION.SDK_INT;
        CharSequence emptyPrefix = null;
        prefixText = new AppCompatTextView(getContext(), null);
        // At a large font scale the icon loses its end margin.
        if (ResourceUtils.isLargeFontScale(getContext())) {
            ((ViewGroup.MarginLayoutParams) startIcon.getLayoutParams()).setMarginEnd(0);
        }
        View.OnLongClickListener listener = this.longClickListener;
        // Both click listeners are cleared, each followed by updateInteractiveState, and the
        // long-click field is reset so no listener carries into configuration.
        startIcon.setOnClickListener(null);
        AppHelpers.updateInteractiveState(startIcon, listener);
        this.longClickListener = null;
        startIcon.setOnLongClickListener(null);
        AppHelpers.updateInteractiveState(startIcon, null);
        TypedArray typedArray = (TypedArray) attributes.typedArray;
        // Tint list and mode are read before the drawable is set, because setStartIconDrawable
        // applies the tint at once.
        if (typedArray.hasValue(69)) {
            iconTintList = ResourceUtils.getColorStateList(getContext(), attributes, 69);
        }
        if (typedArray.hasValue(70)) {
            iconTintMode = ViewTools.parseTintMode(typedArray.getInt(70, -1), null);
        }
        if (typedArray.hasValue(66)) {
            setStartIconDrawable(attributes.getDrawable(66));
            if (typedArray.hasValue(65)) {
                CharSequence text = typedArray.getText(65);
                // The comparison is by reference, so the description is set unless the very same
                // object is already in place.
                if (startIcon.getContentDescription() != text) {
                    startIcon.setContentDescription(text);
                }
            }
            // The icon is checkable unless the attribute says otherwise.
            startIcon.setCheckable(typedArray.getBoolean(64, true));
        }
        // The size defaults to the minimum touch target dimension, and a negative value throws
        // before any state changes.
        int dimensionPixelSize = typedArray.getDimensionPixelSize(67,
                getResources().getDimensionPixelSize(R.dimen.mtrl_min_touch_target_size));
        if (dimensionPixelSize < 0) {
            throw new IllegalArgumentException("startIconSize cannot be less than 0");
        }
        if (dimensionPixelSize != this.startIconSize) {
            this.startIconSize = dimensionPixelSize;
            startIcon.setMinimumWidth(dimensionPixelSize);
            startIcon.setMinimumHeight(dimensionPixelSize);
        }
        if (typedArray.hasValue(68)) {
            startIcon.setScaleType(startIconScaleType = AppHelpers.convertScaleType(typedArray.getInt(68, -1)));
        }
        prefixText.setVisibility(8);
        prefixText.setId(R.id.textinput_prefix_text);
        prefixText.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        WeakHashMap viewMap = ScrollViewHelper.viewMap;
        // Live region 1 is polite, so accessibility services announce prefix changes without
        // interrupting.
        prefixText.setAccessibilityLiveRegion(1);
        TextStyleHelper.setTextAppearance(prefixText, typedArray.getResourceId(60, 0));
        if (typedArray.hasValue(61)) {
            prefixText.setTextColor(attributes.getColorStateList(61));
        }
        CharSequence text = typedArray.getText(59);
        // The view receives the raw text, but the field keeps null for empty text, so an empty
        // prefix leaves the view hidden.
        this.prefix = !TextUtils.isEmpty(text) ? text : emptyPrefix;
        prefixText.setText(text);
        updateVisibility();
        // The icon is added before the prefix, so it sits first in the horizontal row.
        addView(startIcon);
        addView(prefixText);
    }

    /**
     * Sums this view's start padding, the prefix's start padding and, if the icon is visible, its
     * measured width plus end margin; for example 0 + 0 + 48 + 4 = 52. It relies on measured
     * width, so it is only meaningful after a measure pass.
     */
    public final int getIconAndPrefixWidth() {
        View checkableImageButton = this.startIcon;
        int marginEnd;
        if (checkableImageButton.getVisibility() == 0) {
            int measuredWidth = checkableImageButton.getMeasuredWidth();
            marginEnd = ((ViewGroup.MarginLayoutParams) checkableImageButton.getLayoutParams()).getMarginEnd() + measuredWidth;
        } else {
            marginEnd = 0;
        }
        WeakHashMap viewMap = ScrollViewHelper.viewMap;
        int paddingStart = getPaddingStart();
        return this.prefixText.getPaddingStart() + paddingStart + marginEnd;
    }

    /**
     * A non-null drawable is tinted, shown, then tinted again for the current state. A null
     * drawable hides the icon and drops both listeners and the content description, so a later
     * drawable needs its listeners set again.
     */
    public final void setStartIconDrawable(Drawable drawable) {
        CheckableImageButton checkableImageButton = this.startIcon;
        checkableImageButton.setImageDrawable(drawable);
        if (drawable != null) {
            ColorStateList colorStateList = this.iconTintList;
            PorterDuff.Mode mode = this.iconTintMode;
            TextInputLayout textInputLayout = this.textInputLayout;
            AppHelpers.applyIconTint(textInputLayout, checkableImageButton, colorStateList, mode);
            setStartIconVisible(true);
            AppHelpers.tintIconOnState(textInputLayout, checkableImageButton, this.iconTintList);
            return;
        }
        setStartIconVisible(false);
        View.OnLongClickListener onLongClickListener = this.longClickListener;
        checkableImageButton.setOnClickListener(null);
        AppHelpers.updateInteractiveState(checkableImageButton, onLongClickListener);
        this.longClickListener = null;
        checkableImageButton.setOnLongClickListener(null);
        AppHelpers.updateInteractiveState(checkableImageButton, null);
        if (checkableImageButton.getContentDescription() != null) {
            checkableImageButton.setContentDescription(null);
        }
    }

    /**
     * Acts only on a real change, so repeated calls skip the padding and visibility passes.
     */
    public final void setStartIconVisible(boolean z) {
        View view = this.startIcon;
        if ((view.getVisibility() == 0) != z) {
            view.setVisibility(z ? 0 : 8);
            updatePrefixPadding();
            updateVisibility();
        }
    }

    /**
     * Does nothing until the layout's d field holds an EditText.
     */
    public final void updatePrefixPadding() {
        EditText editText = this.textInputLayout.d;
        if (editText == null) {
            return;
        }
        int startPadding;
        // A visible icon already fills the start, so the prefix gets no start padding; otherwise
        // it takes the edit text's start padding to line up with the text.
        if (this.startIcon.getVisibility() == 0) {
            startPadding = 0;
        } else {
            WeakHashMap viewMap = ScrollViewHelper.viewMap;
            startPadding = editText.getPaddingStart();
        }
        int compoundPaddingTop = editText.getCompoundPaddingTop();
        int dimensionPixelSize = getContext().getResources()
                .getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding);
        int compoundPaddingBottom = editText.getCompoundPaddingBottom();
        WeakHashMap viewMap = ScrollViewHelper.viewMap;
        // Top and bottom match the edit text's compound padding, and the end gets the fixed gap
        // between prefix and text.
        this.prefixText.setPaddingRelative(startPadding, compoundPaddingTop, dimensionPixelSize, compoundPaddingBottom);
    }

    public final void updateVisibility() {
        // The prefix shows only when it is set and not suppressed, and the container shows when
        // the icon or prefix does; with the icon GONE and no prefix, everything is GONE.
        int visibility = (this.prefix == null || this.suppressed) ? 8 : 0;
        setVisibility(this.startIcon.getVisibility() == 0 || visibility == 0 ? 0 : 8);
        this.prefixText.setVisibility(visibility);
        this.textInputLayout.q();
    }

    @Override
    public final void onMeasure(int i, int i2) {
        // Padding is recomputed after each measure so it follows the edit text's current compound
        // padding.
        super.onMeasure(i, i2);
        updatePrefixPadding();
    }
}
