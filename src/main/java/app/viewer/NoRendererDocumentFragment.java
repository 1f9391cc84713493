/*
 * Shows a document that the app cannot render itself, with its title and two waiting buttons.
 * onAttach copies the fragment arguments into public fields. The open-with button's
 * MediaCodecAdapter (kind 0) later reads documentId, url, path and FILE_NAME from this fragment to
 * build the file-open task. It checks the network through this fragment's activity, disables the
 * open-with button on reset and re-enables it on a result.
 */
package app.viewer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.location2.BaseFragment;

import com.ceag.app.R;
import com.velbevik.view.component.police.WaitingButton;

import app.ui3.CallbackDispatcher;

public class NoRendererDocumentFragment extends BaseFragment {
    public String FILE_NAME;

    public String path;

    public String url;

    public String title;

    public int documentId;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        // With no arguments bundle every string field becomes empty; a bundle that lacks a key
        // gives null from getString instead.
        this.path = arguments != null ? arguments.getString("path") : "";
        this.FILE_NAME = arguments != null ? arguments.getString("imageFileName") : "";
        this.url = arguments != null ? arguments.getString("url") : "";
        this.title = arguments != null ? arguments.getString("title") : "";
        // -1 stands for no document id, whether the bundle or the key is missing.
        this.documentId = arguments != null ? arguments.getInt("documentId", -1) : -1;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.trip_document_no_renderer_fragment, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ((TextView) view.findViewById(R.id.titleTv)).setText(this.title);
        ((WaitingButton) view.findViewById(R.id.downloadValidationWaitingBtn)).setWaitingTask(new CallbackDispatcher(this, 24));
        ((WaitingButton) view.findViewById(R.id.openWSAwaitingValidationBtn))
                .setWaitingTask(new MediaCodecAdapter(this, view.findViewById(R.id.openWithSystemAppBtn), 0));
    }
}
