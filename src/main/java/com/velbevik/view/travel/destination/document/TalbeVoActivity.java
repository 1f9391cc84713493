/*
 * Hosts a ViewPager2 of documents with linked tabs and coordinates audio playback through a
 * MediaController. onCreateValidate builds the pager and tabs, reads the starting page, and then
 * picks a mode: a positive "IS_MODE_VISIT" value observes a VisitViewModel and posts a TripTask to
 * load that visit; any other value observes a PlayerViewModel instead. Both modes share
 * stateObserver. handleTrackSelected keeps audioPlayer, trackPositions, playingPosition and the
 * adapter's playing flag in step, and publishes each selection as a PlaybackResult. onDestroy
 * unregisters the pager callback, detaches the tabs and removes stateObserver from whichever model
 * was set.
 */
package com.velbevik.view.travel.destination.document;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.guide.util.GuideDataUtils;
import app.listeners.PageChangeDispatcher;
import app.media.ExecutorHub;
import app.observer.TypedObserver;
import app.poi3.PoiActionTask;
import app.search.TripTask;
import app.task.ApiCallbackQueue;

import com.google.android.material.tabs.TabLayoutMediator;

import com.ceag.app.R;
import com.google.android.material.tabs.TabLayout;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.travel.destination.TripEntryActivity;

import java.util.HashMap;

import androidx.media3.common.MediaItem;

import model.empty.EmptyModelFactory;

import org.apache.commons.io.MultiCallback;

import com.bumptech.glide.util.Preconditions;

import pager.DocumentPagerAdapter;

import androidx.media3.session.MediaController;

import mediaitems.PlaybackItem;

import playback.PlaybackResult;

import trip.PlayerFactory;
import trip.PlayerViewModel;
import trip.VisitFactory;
import trip.VisitViewModel;

@SuppressWarnings("ALL")
public class TalbeVoActivity extends BaseActivity {
    public static final int documentDefaultCode = 0;
    public TabLayout tabLayout;
    public PlayerFactory playerController;
    public VisitFactory visitFactory;
    public ViewPager2 pager;
    public DocumentPagerAdapter pagerAdapter;
    /**
     * Taken from the "facebook-session" extra, and -1 when that extra is absent.
     */
    public int currentPage;
    /** The pager position of the document whose audio plays; -1 while none does. */
    public int playingPosition = -1;
    public TabLayoutMediator tabMediator;
    /**
     * handleTrackSelected returns at once while this is null.
     */
    public MediaController audioPlayer;
    /**
     * Maps a media ID string to Long[]{windowIndex, positionMs}, so an earlier track can be
     * resumed at the position saved for it.
     */
    public final HashMap trackPositions = new HashMap();
    public final PageChangeDispatcher pageChangeCallback = new PageChangeDispatcher(this, 8);
    public final TypedObserver stateObserver = new TypedObserver(this, 19);

    /**
     * Hides the avatar first, so blank data, or any exception swallowed below, leaves it hidden.
     * Data starting with "https" is loaded by Glide, and anything else is treated as Base64 image
     * bytes.
     */
    public static void loadImage(final String data, final ImageView avatar) {
        try {
            avatar.setVisibility(View.GONE);
            if (app.util.AppUtils.isBlank(data)) {
                return;
            }
            if (data.startsWith("https")) {
                avatar.setVisibility(View.VISIBLE);
                final Context context = avatar.getContext();
                Preconditions.checkNotNull(context, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
                // Integer.MIN_VALUE for both sizes is Glide's SIZE_ORIGINAL, and dontTransform
                // skips any transformation, so the image loads at its own size without cropping.
                com.bumptech.glide.Glide.with(context).asDrawable().override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontTransform().load(data).into(avatar);
            } else {
                final byte[] decode = Base64.decode(data, 0);
                // decodeByteArray returns null for bytes that are not an image; the avatar is then
                // shown with no bitmap.
                final Bitmap decodeByteArray = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                avatar.setImageBitmap(decodeByteArray);
                avatar.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void backButton() {
        // Back opens TripEntryActivity instead of just finishing this screen.
        TripEntryActivity.open(this, true, false);
    }

    /**
     * Does nothing without a player. Every other path ends by enqueueing one PlaybackResult, with
     * a null track when track is null. A non-playable track stops the player first.
     */
    public final void handleTrackSelected(final PlaybackItem track, final MediaItem mediaItem, final int windowIndex, final long positionMs) {
        if (null == audioPlayer) {
            return;
        }
        // A null track sends no command to the player and only publishes a result whose item is
        // null.
        if (null == track) {
            final EmptyModelFactory viewModel = (EmptyModelFactory) GuideDataUtils.getViewModelForActivity(EmptyModelFactory.class, this);
            final MediaController audioPlayer = this.audioPlayer;
            final PlaybackResult propertyChanged = new PlaybackResult();
            propertyChanged.controller = audioPlayer;
            propertyChanged.item = null;
            ((ApiCallbackQueue) viewModel.liveData).enqueue(propertyChanged);
            return;
        }
        if (track.isPlayable()) {
            // same track as the current media item: remember its position and resume playback
            if (mediaItem != null && String.valueOf(track.documentId).equalsIgnoreCase(mediaItem.mediaId)) {
                // The current window and position are saved under the media ID, and the player
                // then seeks to that same point and resumes.
                trackPositions.put(mediaItem.mediaId, new Long[]{(long) windowIndex, positionMs});
                audioPlayer.seekTo(windowIndex, positionMs);
                audioPlayer.play();
                // The playing position comes from the pager's current page, so pager and
                // pagerAdapter must be set, as they are only between onCreateValidate and
                // onDestroy.
                playingPosition = pager.getCurrentItem();
                pagerAdapter.setItemPlaying(playingPosition, true);

                final EmptyModelFactory viewModel = (EmptyModelFactory) GuideDataUtils.getViewModelForActivity(EmptyModelFactory.class, this);
                final MediaController audioPlayer = this.audioPlayer;
                final PlaybackResult propertyChanged = new PlaybackResult();
                propertyChanged.controller = audioPlayer;
                propertyChanged.item = track;
                ((ApiCallbackQueue) viewModel.liveData).enqueue(propertyChanged);
                return;
            }

            // restore position in case selected another track
            final Long[] newPosition = (Long[]) trackPositions.get(String.valueOf(track.documentId));
            if (newPosition != null) {
                audioPlayer.seekTo(newPosition[0].intValue(), newPosition[1]);
            }
        } else playback.PlayerUtils.stopPlayer(audioPlayer);

        // Both the resume-elsewhere path and the non-playable path reach this one publish.
        final EmptyModelFactory viewModel = (EmptyModelFactory) GuideDataUtils.getViewModelForActivity(EmptyModelFactory.class, this);
        final MediaController audioPlayer = this.audioPlayer;
        final PlaybackResult propertyChanged = new PlaybackResult();
        propertyChanged.controller = audioPlayer;
        propertyChanged.item = track;
        ((ApiCallbackQueue) viewModel.liveData).enqueue(propertyChanged);
    }

    @Override
    public final void onCreateValidate(final Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        this.setContentView(R.layout.trip_document_activity);
        this.pager = this.findViewById(R.id.viewpager);
        this.pagerAdapter = new DocumentPagerAdapter(this.getSupportFragmentManager(), this.getLifecycle());
        this.pager.setAdapter(pagerAdapter);
        // The same callback instance is unregistered in onDestroy, which is why it is kept as a
        // final field.
        this.pager.registerOnPageChangeCallback(this.pageChangeCallback);

        tabLayout = findViewById(R.id.sliding_tabs);
        // tabMediator is null on a fresh instance, so this detach and clear run only when a
        // mediator already exists.
        if (tabMediator != null) {
            tabMediator.detach();
            tabLayout.removeAllTabs();
        }
        // The adapter was set on the pager above; TabLayoutMediator.attach throws
        // IllegalStateException if the ViewPager2 has no adapter yet.
        tabMediator = new TabLayoutMediator(tabLayout, pager, new MultiCallback(this, 17));
        tabMediator.attach();

        // init
        ((WaitingButton) findViewById(R.id.waitingShareBtn)).setWaitingTask(new PoiActionTask(this, 1));
        ((TextView) findViewById(R.id.titleNumberOfPage)).setText("");
        this.currentPage = getIntent().getIntExtra("facebook-session", -1);

        // A missing extra gives -1, and zero or any negative value selects player mode.
        final int intExtra = getIntent().getIntExtra("IS_MODE_VISIT", -1);

        final TypedObserver stateOwner = stateObserver;
        // E.g. an extra of 7 observes the visit model and posts a TripTask carrying 7 to the event
        // thread.
        if (intExtra > 0) {
            final VisitFactory stateView = (VisitFactory) GuideDataUtils.getViewModelForActivity(VisitFactory.class, this);
            ((VisitViewModel) stateView.get(true)).observe(this, stateOwner);
            this.visitFactory = stateView;
            final VisitViewModel viewModel = (VisitViewModel) this.visitFactory.get(false);
            ExecutorHub.postOnEventThread(new TripTask(viewModel, intExtra, viewModel.visitData, 16));
        } else {
            final PlayerFactory stateView = (PlayerFactory) GuideDataUtils.getViewModelForActivity(PlayerFactory.class, this);
            ((PlayerViewModel) stateView.get(true)).observe(this, stateOwner);
            // Only one of playerController and visitFactory is assigned here, and onDestroy checks
            // each one separately.
            this.playerController = stateView;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (pager != null) {
            pager.unregisterOnPageChangeCallback(this.pageChangeCallback);
        }
        pager = null;
        pagerAdapter = null;

        tabLayout.removeAllTabs();
        if (tabMediator != null) {
            tabMediator.detach();
            tabMediator = null;
        }

        // Only the factory chosen in onCreateValidate is non-null, so stateObserver is removed
        // exactly once.
        if (playerController != null) {
            playerController.removeObserver(this.stateObserver);
            playerController = null;
        }

        if (visitFactory != null) {
            visitFactory.removeObserver(this.stateObserver);
            visitFactory = null;
        }

        // System.gc only asks for a collection, and the runtime may ignore the request.
        System.gc();
    }
}
