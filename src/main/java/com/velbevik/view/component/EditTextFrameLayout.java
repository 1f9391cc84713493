package com.velbevik.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ceag.app.R;
import com.google.android.material.textfield.TextInputLayout;

import app.airport.ClickActionHandler;
import app.constants.ThemeAttrs;
import app.tasks.FocusDispatcher;
import app.util.AppUtils;

/**
 * A form field: an edit text inside a TextInputLayout, which shows its hint and error, with a
 * clear button shown while the focused field holds text.
 */
public class EditTextFrameLayout extends FrameLayout {

    public TextInputLayout textInputLayout;
    public EditText editText;
    public View clearButton;
    /** Runs before the field is cleared by the clear button. */
    public OnClickListener clearListener;
    /** Runs on each focus change of the edit text, before the clear button is updated. */
    public OnFocusChangeListener focusListener;
    /** The value last given by setValue; isChanged compares the text with it. */
    public String value = "";
    public boolean clearable = true;

    public EditTextFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public EditTextFrameLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Inflates the field and reads the same attribute indexes as AutoCompleteGooglePlaceEditText.
     */
    public final void initViews(final Context context, final AttributeSet attrs) {
        View view = View.inflate(context, R.layout.edit_text_frame_layout, null);
        textInputLayout = view.findViewById(R.id.textFieldTIL);
        editText = view.findViewById(R.id.textFieldET);
        clearButton = view.findViewById(R.id.cleanTextFieldITV);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ThemeAttrs.themeAttrIds, 0, 0);
            int inputType = a.getInt(9, -1);
            if (inputType != -1) {
                editText.setInputType(inputType);
            }
            int gravity = a.getInt(3, 0);
            if (gravity != 0) {
                editText.setGravity(gravity);
            }
            int lines = a.getInt(6, -1);
            if (lines > -1) {
                editText.setLines(lines);
            }
            int minLines = a.getInt(7, -1);
            if (minLines > -1) {
                editText.setMinLines(minLines);
            }
            int imeOptions = a.getInt(10, 0);
            if (imeOptions != 0) {
                editText.setImeOptions(imeOptions);
            }
            int color = a.getColor(2, -1);
            if (color != -1) {
                editText.setTextColor(color);
            }
            textInputLayout.setHint(a.getString(4));
            int maxLength = a.getInt(8, -1);
            if (maxLength >= 1) {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
            clearable = a.getBoolean(14, true);
            textInputLayout.setErrorEnabled(a.getBoolean(13, false));
            a.recycle();
        }
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(new ClickActionHandler(this, 12));
        editText.setOnFocusChangeListener(new FocusDispatcher(this, 5));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A changed text clears the error it was shown for, and the clear button follows
                // the text while the field has focus.
                textInputLayout.setError(null);
                if (clearable && editText.hasFocus()) {
                    clearButton.setVisibility(hasText() ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
        addView(view);
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(final CharSequence text) {
        editText.setText(text);
    }

    /**
     * Sets the text and keeps it as the field's value, so isChanged is false until it is edited.
     */
    public void setValue(final String value) {
        this.value = value == null ? "" : value;
        editText.setText(this.value);
    }

    /**
     * Sets the text and puts the cursor after it.
     */
    public void setInputText(final String text) {
        editText.setText(text);
        editText.setSelection(editText.length());
    }

    /** Empties the text, as the clear button does. */
    public void clear() {
        editText.setText("");
    }

    public boolean isChanged() {
        return !value.equals(AppUtils.objectToString(editText.getText()));
    }

    public boolean hasText() {
        return editText.length() > 0;
    }

    /**
     * Blank text, spaces only, counts as no value.
     */
    public boolean hasValue() {
        return !AppUtils.isBlank(AppUtils.objectToString(editText.getText()));
    }

    public boolean isEmpty() {
        return !hasValue();
    }

    public boolean isClearable() {
        return clearable;
    }

    public void setHint(final CharSequence hint) {
        textInputLayout.setHint(hint);
        editText.setHint("");
    }

    public void setError(final CharSequence error) {
        textInputLayout.setError(error);
    }

    public void setInputType(final int type) {
        editText.setInputType(type);
    }

    public void setOnEditorActionListener(final TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public void addTextWatcher(final TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    /**
     * Adds the watcher once the field has been laid out with the text set so far, so that a
     * prefilled value does not reach it and only the traveler's edits do.
     */
    public void runWhenReady(final TextWatcher watcher) {
        post(() -> editText.addTextChangedListener(watcher));
    }

    public void setCleanBtnOnClickListener(final OnClickListener listener) {
        clearListener = listener;
    }

    /**
     * The listener runs on the edit text's focus changes, before the clear button is updated.
     */
    @Override
    public void setOnFocusChangeListener(final OnFocusChangeListener listener) {
        focusListener = listener;
    }

    /**
     * A click on the field is a click on its edit text.
     */
    @Override
    public void setOnClickListener(final OnClickListener listener) {
        editText.setOnClickListener(listener);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        clearButton.setEnabled(enabled);
    }

    @Override
    public boolean requestFocus(final int direction, final android.graphics.Rect previouslyFocusedRect) {
        return editText.requestFocus(direction, previouslyFocusedRect);
    }
}
