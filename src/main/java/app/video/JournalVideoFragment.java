/*
 * Plays a locally stored journal video through a Media3 ExoPlayer shown in a PlayerView. onStart
 * builds a player, onResume builds one only when none exists, and onStop saves the position and
 * item index and then releases the player, so the next onStart rebuilds it and resumes from that
 * point. When the name is blank or the file is missing, initializePlayer instead posts an
 * ActionTask with code 15 on the main thread if the network check passes, and onRetryRequested
 * repeats that step.
 */
package app.video;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.journal.ui2.ActionTask;
import app.location2.BaseFragment;
import app.media.ExecutorHub;
import app.util.AppUtils;

import com.ceag.app.R;
import com.google.common.collect.ImmutableList;

import java.io.File;

public class JournalVideoFragment extends BaseFragment {

    public String videoFileName;

    public int entryId;
    public int journalId;

    public PlayerView playerView;
    public View progressBar;
    public ExoPlayer player;

    /**
     * Zero means no saved position; only a positive value triggers a seek when the player is
     * rebuilt.
     */
    public long playbackPositionMs = 0;
    public int playbackIndex = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        this.videoFileName = GuideDataUtils.getStringOrDefault("videoFileName", "", args);
        this.journalId = GuideDataUtils.getIntExtra(args, "journalIdShare");
        this.entryId = GuideDataUtils.getIntExtra(args, "entryIdShare");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.journal_album_video_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.playerView = view.findViewById(R.id.video_view);
        final int waitingProgressBarId = R.id.waitingProgressBar;
        this.progressBar = view.findViewById(waitingProgressBarId);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.playerView.setSystemUiVisibility(4871);
        // onStart has normally built a player already, so this only acts when none exists here,
        // for instance after setup failed and cleared it.
        if (this.player == null)
            initializePlayer();
    }

    @Override
    public void onStart() {
        super.onStart();
        initializePlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.player != null) {
            // Position and index are read before release; for example, stopping at 12000 ms on
            // item 0 makes the next initializePlayer seek to item 0 at 12000 ms.
            playbackPositionMs = player.getCurrentPosition();
            playbackIndex = player.getCurrentMediaItemIndex();
            this.player.release();
            this.player = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player was already released in onStop, so only the references are dropped here.
        this.videoFileName = null;
        this.playerView = null;
        this.progressBar = null;
        this.player = null;
    }

    public void initializePlayer() {
        try {
            Context context = getContext();
            // The player is built and attached to the view before the file check, so it exists
            // even when no media gets set.
            ExoPlayer exoPlayer = this.player = new ExoPlayer.Builder(context).build();
            this.playerView.setPlayer(exoPlayer);
            String photoPath = AppPaths.getInstance(context).getJournalPicFile(this.videoFileName);
            if (!AppUtils.isBlank(this.videoFileName) && new File(photoPath).exists()) {
                ExoPlayer player = this.player;
                player.setMediaItems(ImmutableList.of(MediaItem.fromUri(AppUtils.getFileUri(context, new File(photoPath)))));
                this.player.setPlayWhenReady(true);
                // A saved position of 0 skips the seek, so a fresh fragment starts from the
                // beginning.
                if (this.playbackPositionMs > 0) {
                    this.player.seekTo(playbackIndex, this.playbackPositionMs);
                }
                this.player.prepare();
            } else if (pk.AppUtils.ensureNetwork(R.string.You_are_not_connected_to_the_Internet, this)) {
                ExecutorHub.postOnMainThread(new ActionTask(this, 15));
            }
        } catch (Exception e) {
            // Any setup failure releases and clears the half-built player, which lets onResume try
            // again.
            Log.e("JournalVideoFragment", "Video playback setup failed", e);
            if (this.player != null) {
                this.player.release();
                this.player = null;
            }
        }
    }

    @Override
    public void onRetryRequested() {
        if (pk.AppUtils.ensureNetwork(R.string.You_are_not_connected_to_the_Internet, this)) {
            ExecutorHub.postOnMainThread(new ActionTask(this, 15));
        }
    }
}
