/*
 * Shows an error message in the destructive color through setError, or clears it when the message
 * is empty. hasError records whether an error is on screen. Clearing empties the text and restores
 * the dark grey default color, and does so only when an error was actually shown.
 */
package com.velbevik.view.component;

import app.tasks.FocusDispatcher;

import android.content.Context;
import android.util.AttributeSet;

import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.component.police.TextViewStyleBase;

import androidx.core.content.ContextCompat;

public class TextViewWithError extends TextViewStyleBase {
    public static final int NO_ERROR_CODE = 0;

    public int defaultTextColor;
    public boolean hasError;

    public TextViewWithError(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextViewWithError(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public final void applyStyleAttributes(AttributeSet attrs) {
        TextViewStyleBase.applyStyle(this,attrs);
        defaultTextColor = ContextCompat.getColor(getContext(),R.color.darkGreyColor);
        // Focus changes are handed to a FocusDispatcher built with this view and the code 6.
        setOnFocusChangeListener(new FocusDispatcher(this, 6));
    }

    public final void clearError(){
        // The early return leaves ordinary text alone; only text placed by setError is wiped.
        if(!hasError){return;}
        hasError = false;
        setText("");
        setTextColor(defaultTextColor);
    }

    @Override
    public void setError(final CharSequence error) {
        // An empty message takes the clearing path instead of showing blank error text.
        if(AppUtils.isEmptyText(error)){
            clearError();
        }else{
            setTextColor(ContextCompat.getColor(getContext(),R.color.buttonDestructiveColor));
            hasError = true;
            setText(error);
            // Focus moves to the view so the error is brought forward; this can notify the focus
            // listener set in applyStyleAttributes.
            requestFocus();
        }
    }
}
