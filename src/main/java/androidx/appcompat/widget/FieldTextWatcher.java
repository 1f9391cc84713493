package androidx.appcompat.widget;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Filterable;

import androidx.appcompat.app.AlertDialog;

import app.chat2.ConversationDialogFragment;
import app.database.DatabaseHelper2;
import app.journal.ui.JournalSettingsFragment;
import app.journal.ui.PublishTask;
import app.login.OktaLoginFragment;
import app.media.ExecutorHub;
import app.poi2.JournalStore;
import app.search2.SearchStreetFragment;
import app.util.AppUtils;

import chat.ConversationDialog;

import com.ceag.app.R;
import com.velbevik.view.component.AutoCompleteGooglePlaceEditText;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.travel.segment.item.AddTripItemFragment;
import com.velbevik.view.travel.segment.transport.AddTransportFragment;

import holder.ViewModifier;

/**
 * The app's text watchers, one case a field: a send, create, save or OK button is enabled only while
 * its field holds text, a clean button shows only then, a search or an autocomplete follows the
 * text, and the journal's name is saved as it is typed. Only the text after an edit is read.
 */
public final class FieldTextWatcher implements TextWatcher {
    public final int type;
    public final Object target;

    public FieldTextWatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String text = s == null ? "" : s.toString();
        boolean filled = !AppUtils.isBlank(text);
        switch (type) {
            case 1:
                ((ConversationDialog) target).sendButton.setEnabled(filled);
                return;
            case 2:
                ((AlertDialog) target).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(filled);
                return;
            case 3:
                ((AddTripItemFragment) target).saveButton.setEnabled(filled);
                return;
            case 4: {
                // The login mode was asked for the e-mail typed before; another e-mail asks again.
                OktaLoginFragment fragment = (OktaLoginFragment) target;
                if (fragment.oktaForm.passwordVisible) {
                    fragment.oktaForm.setPasswordVisible(false);
                }
                return;
            }
            case 5:
                ((AddTransportFragment) target).saveButton.setEnabled(filled);
                return;
            case 6:
                ((ConversationDialogFragment) target).sendButton.setEnabled(filled);
                return;
            case 8:
                ((WaitingButton) target).setEnabled(filled);
                return;
            case 9: {
                SearchStreetFragment fragment = (SearchStreetFragment) target;
                fragment.cleanButton.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
                fragment.setQuery(text);
                return;
            }
            case 10: {
                // The settings dialog has no save button: the name is stored as it is typed.
                DatabaseHelper2 database = DatabaseHelper2.getInstance(((JournalSettingsFragment) target).getContext());
                ExecutorHub.getInstance().callbackExecutor.execute(() -> JournalStore.renameMainJournal(text, database));
                return;
            }
            case 11: {
                // A journal is published under a name.
                View view = ((PublishTask) target).fragment.getView();
                if (view != null) {
                    view.findViewById(R.id.publishJournalBtn).setEnabled(filled);
                }
                return;
            }
            case 13: {
                ViewModifier holder = (ViewModifier) target;
                if (holder.adapter != null) {
                    ((Filterable) holder.adapter).getFilter().filter(text);
                }
                return;
            }
            case 14:
                ((AutoCompleteGooglePlaceEditText) target).cleanButton.setVisibility(text.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                return;
            default:
                return;
        }
    }
}
