/*
 * Wraps an inflated TextInputLayout and its text field in a frame, with a clean button beside
 * them. Small delegating methods expose the field's text, hint, error, input type, IME options and
 * listeners. Both constructors call initViews, which inflates the layout, applies the styled
 * attributes, wires a text watcher and the clean button's click handler, and adds the inflated
 * view. Methods that check for a null field do nothing in that case; the others assume initViews
 * has run.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import com.google.android.material.textfield.TextInputLayout;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.FieldTextWatcher;

import app.util.AppUtils;

import com.ceag.app.R;

import app.constants.ThemeAttrs;

import app.airport.ClickActionHandler;

/**
 * A Google place autocomplete cleanable editText view with a TextInputLayout.
 */
public class AutoCompleteGooglePlaceEditText extends FrameLayout {

    /*** Instance **************************************************************/
    public TextInputLayout textInputLayout; // The layout holding hint and error
    public TextView textField; // The edit-text field
    public View cleanButton; // The clean button view
    /**
     * setCleanBtnOnClickListener only stores the listener here; it does not attach it to the
     * button.
     */
    public OnClickListener cleanButtonListener;

    public AutoCompleteGooglePlaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public AutoCompleteGooglePlaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    /**
     * Clears the field and appends the given text.
     * @param text an object to append
     */
    public final void appendText(String text) {
        // Clears the field first, so it ends up holding exactly the given text; text that AppUtils
        // reports as blank leaves it empty.
        if (textField != null) {
            textField.setText("");
            if (!AppUtils.isBlank(text)) {
                textField.append(text);
            }
        }
    }

    /**
     * Sets the input type for edit field.
     * @param type an input type to set
     */
    public void setInputType(int type) {
        if (textField != null) {
            textField.setInputType(type);
        }
    }

    /**
     * Sets the IME options for edit field.
     * @param imeOptions to set
     */
    public void setImeOptions(int imeOptions) {
        if (textField != null) {
            textField.setImeOptions(imeOptions);
        }
    }

    /**
     * Sets the specified onEditorAction.
     * @param listener a specified listener
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        if (textField != null) {
            textField.setOnEditorActionListener(listener);
        }
    }

    /**
     * Returns the field text.
     * @return the field text
     */
    public CharSequence getText() {
        return textField.getText();
    }

    public void setText(String str) {
        if (textField != null) {
            // Input that AppUtils reports as blank leaves the field empty instead of being set.
            textField.setText("");
            if (!AppUtils.isBlank(str)) {
                textField.setText(str);
            }
        }
    }

    /**
     * Returns the field hint.
     * @return the field hint
     */
    public CharSequence getHint() {
        return textInputLayout.getHint();
    }

    /**
     * Sets a hint on the text editor.
     * @param hint the hint to display when the text is empty
     */
    public void setHint(String hint) {
        textInputLayout.setHint(hint);
        // The hint goes on the layout, and the field's own hint is emptied so it is not shown in
        // two places.
        textField.setHint("");
    }

    public void setError(String str) {
        textInputLayout.setError(str);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the field and the clean button are toggled.
        textField.setEnabled(enabled);
        cleanButton.setEnabled(enabled);
    }

    /**
     * Sets the click listener to clean text field.
     */
    public void setCleanBtnOnClickListener(OnClickListener listener) {
        cleanButtonListener = listener;
    }

    public void setEditTextOnClickListener(OnClickListener listener) {
        textField.setOnClickListener(listener);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        TypedArray attributes;
        // Inflated without a parent; it is attached with addView at the end of this method.
        View inflateView = View.inflate(context, R.layout.edit_field_frame_layout_auto_complete_google_place, null);

        textInputLayout = inflateView.findViewById(R.id.textFieldTIL);
        textField = inflateView.findViewById(R.id.textFieldET);
        // In the layout preview, a sample text, a red background and a minimum size keep the view
        // visible.
        if (isInEditMode()) {
            appendText("edit_mode");
            setBackgroundColor(Color.RED);
            setMinimumHeight(60);
            setMinimumWidth(150);
        }

        if (attrs != null) {
            // Indices are positions in ThemeAttrs.themeAttrIds. inputType is always applied, as 0
            // when absent. Gravity, lines, minLines, IME options and color are applied only when
            // they differ from their defaults.
            attributes = context.obtainStyledAttributes(attrs, ThemeAttrs.themeAttrIds, 0, 0);
            final int inputType = attributes.getInt(9, 0);
            textField.setInputType(inputType);
            final int gravity = attributes.getInt(3, 0);
            if (gravity != 0) {
                textField.setGravity(gravity);
            }
            final int lines = attributes.getInt(6, -1);
            if (lines > -1) {
                textField.setLines(lines);
            }
            final int minLines = attributes.getInt(7, -1);
            if (minLines > -1) {
                textField.setMinLines(minLines);
            }
            final int imeOptions = attributes.getInt(10, 0);
            if (imeOptions != 0) {
                textField.setImeOptions(imeOptions);
            }
            final boolean enabled = attributes.getBoolean(14, true);
            // A false value hides only the separator; the field itself stays enabled.
            if (!enabled) {
                inflateView.findViewById(R.id.separatorIV).setVisibility(View.GONE);
            }
            final int color = attributes.getColor(2, -1);
            // -1 is both the missing-value default and the int for opaque white, so a white color
            // given here is not applied.
            if (color != -1) {
                textField.setTextColor(color);
            }
            final String hint = attributes.getString(4);
            textInputLayout.setHint(hint);
            final int maxTextLength = attributes.getInt(8, -1);
            final TextView textField = this.textField;
            // A length of 30 installs a filter that rejects input past 30 characters; 0 or a
            // missing value leaves the length unlimited.
            if (maxTextLength >= 1) {
                final InputFilter[] filters = {new InputFilter.LengthFilter(maxTextLength)};
                textField.setFilters(filters);
            }
            final boolean errorEnabled = attributes.getBoolean(13, false);
            textInputLayout.setErrorEnabled(errorEnabled);
            // Returns the typed array to the system; it must not be read after this.
            attributes.recycle();
        }
        cleanButton = inflateView.findViewById(R.id.cleanTextFieldITV);
        // The clean button starts invisible but still takes up its space in the layout.
        cleanButton.setVisibility(View.INVISIBLE);
        textField.addTextChangedListener(new FieldTextWatcher(this, 14));
        cleanButton.setOnClickListener(new ClickActionHandler(this, 11));
        // Added last, so the inflated view joins the frame only after it is fully configured.
        addView(inflateView);
    }
}
