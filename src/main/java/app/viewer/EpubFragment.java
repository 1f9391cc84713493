/*
 * Fragment that reads a URL and an integer ID from its arguments on attach, inflates its layout,
 * and attaches a click dispatcher to the open-with-system-app button.
 */
package app.viewer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ceag.app.R;

import app.location2.BaseFragment;
import app.ui.util.ClickDispatcher;
import app.guide.util.GuideDataUtils;

public class EpubFragment extends BaseFragment {
    public int documentId;
    public String url;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // url is read with an empty-string default and is kept until onDestroy clears it.
        this.url = GuideDataUtils.getStringOrDefault("url", "", getArguments());
        this.documentId = GuideDataUtils.getIntExtra(getArguments(), "id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return inflater.inflate(R.layout.trip_document_epub_fragment, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.url = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.findViewById(R.id.openWithSystemAppBtn).setOnClickListener(new ClickDispatcher(this, 19));
    }
}
