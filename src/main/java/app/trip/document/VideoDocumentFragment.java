/*
 * Prepares a video document from a local file and shows it in a media3 PlayerView inflated from
 * the audio fragment's layout. onAttach reads the folder, file name, id, type and title from the
 * arguments, and it calls buildMediaItem when the file exists. onViewCreated finds the player
 * view, sets its background, and observes the activity-scoped EmptyModel with playbackListener.
 * onDestroy undoes that registration and releases the view's player.
 */
package app.trip.document;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.media3.ui.PlayerView;

import app.guide.util.GuideDataUtils;
import app.location2.BaseFragment;
import app.ui.fragments.FragmentLiveDataObserver;
import app.util.AppUtils;
import androidx.core.content.ContextCompat;
import com.ceag.app.R;
import java.io.File;
import model.empty.EmptyModel;
import model.empty.EmptyModelFactory;
import playback.PlayerUtils;

public class VideoDocumentFragment extends BaseFragment {

	public String imageFileName;
	public String folderPath;
	public int documentId;
	public int documentType;
	public PlayerView videoView;
	public EmptyModelFactory playbackModel;
	public FragmentLiveDataObserver playbackListener = new FragmentLiveDataObserver(this, 9);


	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		Bundle args = getArguments();
		folderPath = args != null  ? args.getString("path") : "";
		imageFileName = args != null  ? args.getString("imageFileName") : "";
		if (args != null) {
			args.getString("url");
		}
		documentId = GuideDataUtils.getIntExtra(getArguments(), "id");
		documentType = GuideDataUtils.getIntExtra(getArguments(), "type");
		String fileName = folderPath + "/" + imageFileName;

		// A media item is built only when the name is non-blank and a file exists at the joined
		// path.
		if (!AppUtils.isBlank(imageFileName) && new File(fileName).exists()) {
			String docTitle = GuideDataUtils.getStringOrDefault("title_doc", "", getArguments());
			z6.GuideScreenHelpers.buildMediaItem(documentId, documentType, getContext(), docTitle, fileName);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		return layoutInflater.inflate(R.layout.trip_document_audio_fragment, viewGroup, false);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (null != playbackModel) {
			// The observer was registered with the activity as its lifecycle owner, so it would
			// outlive this fragment unless it is removed here.
			playbackModel.liveData.removeObserver(playbackListener);
			playbackListener = null;
		}

		if (null != videoView) {
			PlayerUtils.releasePlayer(videoView.getPlayer());
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		videoView = view.findViewById(R.id.video_view);
		// Type 7 gets a black background and any other type gets white.
		int bgColor = documentType == 7 ? R.color.black : R.color.white;
		videoView.setBackgroundColor(ContextCompat.getColor(view.getContext(), bgColor));
		FragmentActivity activity = getActivity();
		EmptyModelFactory model = (EmptyModelFactory) GuideDataUtils.getViewModelForActivity(EmptyModelFactory.class, activity);
		((EmptyModel) model.liveData).observe(activity, playbackListener);
		// The model is kept so that onDestroy can find the live data to unregister from.
		playbackModel = model;
	}
}
