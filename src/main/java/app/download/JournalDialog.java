/*
 * A dialog that shows the journal_dialog layout and, when it is created, registers itself through
 * GuideDataUtils.addFragmentListener.
 */
package app.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ceag.app.R;

import app.dialogs.DialogFragmentBase;

import app.guide.util.GuideDataUtils;

/**
 * A dialog for the journal.
 */
public class JournalDialog extends DialogFragmentBase {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate, so it runs once each time the fragment instance is
        // created, before its view exists.
        GuideDataUtils.addFragmentListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.journal_dialog, container, false);
    }
}
