/*
 * Shows a text document. onAttach copies the path and file name from the fragment arguments.
 * onViewCreated keeps the description TextView and posts a DispatchTask of kind 20 for this
 * fragment to the main thread.
 */
package app.viewer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.location2.BaseFragment;
import app.journal3.DispatchTask;
import app.media.ExecutorHub;

import com.ceag.app.R;

public class TextDocumentFragment extends BaseFragment {
    public String path;
    public TextView descriptionView;
    public String FILE_NAME;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        // With no arguments bundle both fields are empty strings; a missing key gives null.
        this.path = arguments != null ? arguments.getString("path") : "";
        this.FILE_NAME = arguments != null ? arguments.getString("imageFileName") : "";
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.trip_document_text_fragment, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The view is stored before the task is posted, so it is already set when the task runs.
        this.descriptionView = view.findViewById(R.id.descriptionTV);
        ExecutorHub.postOnMainThread(new DispatchTask(this, 20));
    }
}
