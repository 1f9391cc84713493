/*
 * Plays an audio document from a local file in a media3 PlayerView. onAttach reads the folder,
 * file name, id, type and title from the arguments, and it builds a MediaItem only when the file
 * exists. onStart asks PlaybackService for a MediaController and hands the result to a
 * RunnableTask once the controller is ready. onViewCreated finds the player view and sets its
 * background, and onDestroy releases whatever player that view holds.
 */
package app.trip.document;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.session.MediaController;
import androidx.media3.ui.PlayerView;

import app.guide.util.GuideDataUtils;
import app.location2.BaseFragment;
import app.ui.runnable.RunnableTask;
import app.util.AppUtils;
import androidx.core.content.ContextCompat;
import com.ceag.app.R;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.velbevik.audio.PlaybackService;
import java.io.File;
import androidx.media3.common.MediaItem;
import playback.PlayerUtils;

public class AudioDocumentFragment extends BaseFragment{

	public String imageFileName;
	public String folderPath;
	public int documentId;
	public int documentType;

	public PlayerView videoView;

	public MediaItem playbackController;

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		Bundle args = getArguments();
		// Without arguments, both path parts are empty strings. A missing key yields null from
		// Bundle.getString, which puts "null" into the joined path.
		folderPath = args != null ? args.getString("path") : "";
		imageFileName = args != null ? args.getString("imageFileName") : "";
		if (args != null) {
			args.getString("url");
		}
		documentId = GuideDataUtils.getIntExtra(getArguments(), "id");
		documentType = GuideDataUtils.getIntExtra(getArguments(), "type");
		String fileName = folderPath + "/" + imageFileName;

		// playbackController stays null when the name is blank or no file exists at the joined
		// path.
		if (!AppUtils.isBlank(imageFileName) && new File(fileName).exists()) {
			String docTitle = GuideDataUtils.getStringOrDefault("title_doc", "", getArguments());
			playbackController = z6.GuideScreenHelpers.buildMediaItem(documentId, documentType, getContext(), docTitle, fileName);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		return layoutInflater.inflate(R.layout.trip_document_audio_fragment, viewGroup, false);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (null != videoView) {
			// videoView is set only in onViewCreated, so no player is released if the view was
			// never created.
			PlayerUtils.releasePlayer(videoView.getPlayer());
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		ListenableFuture<MediaController> controllerFuture = PlaybackService.getControllerFuture(getContext());
		// directExecutor runs the task on whichever thread completes the future, or right away if
		// the future is already done.
		controllerFuture.addListener(new RunnableTask(this, controllerFuture, 26), MoreExecutors.directExecutor());
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		videoView = view.findViewById(R.id.video_view);
		// Type 7 gets a black background and any other type gets white.
		int bgColor = documentType == 7 ? R.color.black : R.color.white;
		videoView.setBackgroundColor(ContextCompat.getColor(view.getContext(), bgColor));
	}
}
