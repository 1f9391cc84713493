package gt;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.dravolia.BaseDravoLiaFragment;
import app.guide.util.GuideDataUtils;

/**
 * A list's search field as the traveller types. Kind 1, a browse list's (BaseDravoLiaFragment):
 * the typed text is the list's search, the list reloads with it, and the field's clear button
 * shows while there is text.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final Object target;
    public final View clearButton;
    public final int kind;

    public SearchTextWatcher(Object target, View clearButton, int kind) {
        this.target = target;
        this.clearButton = clearButton;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        BaseDravoLiaFragment fragment = (BaseDravoLiaFragment) target;
        if (GuideDataUtils.isFragmentGone(fragment)) {
            return;
        }
        String text = editable == null ? "" : editable.toString();
        clearButton.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
        fragment.searchText = text;
        fragment.refreshList();
    }
}
