/*
 * Fragment that shows the front and back images of a document and opens a full-screen dialog for
 * the side that is tapped. onViewCreated looks up both image views, gives each a listener that
 * carries its side, and posts a task to the main thread. showDocumentDialog copies the blob data
 * and segment details from this fragment's arguments into the dialog's arguments. The image view
 * fields are cleared in onDestroy.
 */
package app.viewer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.ceag.app.R;

import app.location2.BaseFragment;
import app.dialogs.DialogFragmentBase;
import app.guide.util.GuideDataUtils;
import app.picture.DialogContainerFragment;
import app.media.ExecutorHub;
import app.journal3.DispatchTask;

public class FrontBackFragment extends BaseFragment {
    public ImageView backImageView;
    public ImageView frontImageView;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.trip_document_image_front_back_fragment, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.frontImageView = null;
        this.backImageView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.frontImageView = view.findViewById(R.id.pictureFrontIV);
        this.backImageView = view.findViewById(R.id.pictureBackIV);
        this.frontImageView.setOnClickListener(new DocumentClickListener(this, 0));
        this.backImageView.setOnClickListener(new DocumentClickListener(this, 1));
        // The task is posted rather than run directly, so it runs after onViewCreated returns,
        // when both image view fields are already assigned.
        ExecutorHub.postOnMainThread(new DispatchTask(this, 19));
    }

    public void showDocumentDialog(boolean z) {
        String stringOrDefault = GuideDataUtils.getStringOrDefault("blobData", "", getArguments());
        int intExtra = GuideDataUtils.getIntExtra(getArguments(), "segmentId");
        String stringOrDefault2 = GuideDataUtils.getStringOrDefault("segmentType", "", getArguments());
        FragmentManager childFragmentManager = getChildFragmentManager();
        // Any dialog already shown under the same tag is dismissed first, so repeated taps do not
        // stack dialogs.
        DialogFragmentBase.dismissByTag(childFragmentManager, DialogContainerFragment.class.toString());
        DialogContainerFragment dialogContainerFragment = new DialogContainerFragment();
        // Style 1 is DialogFragment.STYLE_NO_TITLE, used together with a full-screen theme.
        dialogContainerFragment.setStyle(1, R.style.Theme_Mtrip_Dialog_FullScreen);
        Bundle bundle = new Bundle();
        bundle.putString("blobData", stringOrDefault);
        bundle.putBoolean("isFront", z);
        bundle.putInt("segmentId", intExtra);
        bundle.putString("segmentType", stringOrDefault2);
        dialogContainerFragment.setArguments(bundle);
        dialogContainerFragment.show(childFragmentManager, DialogContainerFragment.class.toString());
    }
}
