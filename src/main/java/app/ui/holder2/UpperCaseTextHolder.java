package app.ui.holder2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

/** A list's header row: one text, shown in capitals. */
public final class UpperCaseTextHolder extends RecyclerView.ViewHolder {
    public final TextView textView;

    /** view is the header's text view itself. */
    public UpperCaseTextHolder(View view) {
        super(view);
        this.textView = (TextView) view;
    }

    /** Shows text in capitals of the user's locale; null shows nothing. */
    public void setUpperText(String text) {
        textView.setText(text == null ? "" : text.toUpperCase(Locale.getDefault()));
    }
}
