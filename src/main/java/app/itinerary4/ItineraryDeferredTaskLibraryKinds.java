package app.itinerary4;

// The first commit's ItineraryDeferredTask.java held these pieces too: kinds of a merged class that nothing in the
// program makes. They were cut from it so that it compiles; they stand here unchanged, as fragments,
// and this file stays on the exclude list.

// kinds 1 to 6 and the default (a list position callback, an audio focus change, a media session's event and pending id, a camera's shrunk k_2, its open sessions' surfaces, a side sheet's settling; nothing in the program makes them: ItineraryFragmentObserver makes kind 0, and nothing calls the SessionHolder constructor), first commit lines 3, 4, 5, 7, 8, 10, 13, 14, 17, 18, 19, 20, 21, 22, 23, 24, 25:
import android.media.AudioManager;
import android.os.Build;
import android.view.View;
import androidx.camera.core.impl.k_2;
import androidx.camera.core.impl.r0_2;
import com.google.android.material.sidesheet.SideSheetBehavior;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import callbacks.ItemListener;
import camera.CameraSession;
import mediasession.MediaSessionState;
import player.FocusController;
import player.FocusHolder;
import player.SessionHolder;
import player.VideoPlayer;
import playerevents.EventAction;
import playerevents.EventDispatcher;

// kinds 1 to 6 and the default (a list position callback, an audio focus change, a media session's event and pending id, a camera's shrunk k_2, its open sessions' surfaces, a side sheet's settling; nothing in the program makes them: ItineraryFragmentObserver makes kind 0, and nothing calls the SessionHolder constructor), first commit lines 42-49:
    /**
     * Always builds kind 3, with index used as pos.
     */
    public ItineraryDeferredTask(SessionHolder target, int index, boolean isDeferred) {
        this.kind   = 3;
        this.target = target;
        this.pos    = index;
    }

// kinds 1 to 6 and the default (a list position callback, an audio focus change, a media session's event and pending id, a camera's shrunk k_2, its open sessions' surfaces, a side sheet's settling; nothing in the program makes them: ItineraryFragmentObserver makes kind 0, and nothing calls the SessionHolder constructor), first commit lines 62-170:
            case 1:
                ((ItemListener) target).onPosition(pos);
                break;

            case 2: {
                FocusController holder = ((FocusHolder) target).controller;
                int focusChange = pos;

                // Gain sets state 2 and resumes. Loss pauses, abandons focus and sets state 1.
                // Transient loss pauses and sets state 3. Duck pauses only in mode 1, otherwise it
                // sets state 4.
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        holder.setState(2);
                        if (holder.listener != null) {
                            VideoPlayer p = holder.listener.player;
                            p.updatePlayback(1, 1, p.playbackFlag());
                        }
                        return;

                    case AudioManager.AUDIOFOCUS_LOSS:
                        if (holder.listener != null) {
                            VideoPlayer p = holder.listener.player;
                            p.updatePlayback(-1, 2, p.playbackFlag());
                        }
                        holder.abandonFocus();
                        holder.setState(1);
                        return;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        if (holder.listener != null) {
                            VideoPlayer p = holder.listener.player;
                            p.updatePlayback(0, 1, p.playbackFlag());
                        }
                        holder.setState(3);
                        return;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        boolean isAutoPlay = holder.playerState != null && holder.playerState.mode == 1;
                        if (isAutoPlay) {
                            if (holder.listener != null) {
                                VideoPlayer p = holder.listener.player;
                                p.updatePlayback(0, 1, p.playbackFlag());
                            }
                            holder.setState(3);
                        } else {
                            holder.setState(4);
                        }
                        return;
                }

                // Reached only for focus values not handled above, because every handled case
                // returns.
                com.google.android.gms.maps.model.SharedHelpers.logUnhandled(focusChange, "Unknown focus change type: ");
            }

                break;

            case 3: {
                SessionHolder holder = (SessionHolder) target;
                // pos must be a valid index into entries, or this throws.
                int entryValue = holder.entries[pos].value;
                EventDispatcher dispatcher = holder.eventDispatcher;
                dispatcher.dispatch(dispatcher.currentContext(), 1033, new EventAction(9));
                break;
            }

            case 4: {
                // Passed as an Integer object so the element equal to pos is removed. With an int
                // argument, a List would remove by index instead.
                Integer key = pos;
                ((MediaSessionState) target).pendingIds.remove(key);
                break;
            }

            case 5:
                ((k_2) target).a(pos);
                break;

            case 6: {
                LinkedHashSet<CameraSession> sessions = (LinkedHashSet<CameraSession>) target;
                for (CameraSession session : sessions) {
                    // Only pos 5 does anything. It acts on each open session's surfaces while
                    // holding that session's lock.
                    if (pos == 5) {
                        synchronized (session.lock) {
                            if (session.isOpen()) {
                                ArrayList surfaces = session.surfaces;
                                if (surfaces != null) {
                                    int sdkInt = Build.VERSION.SDK_INT;
                                    for (r0_2 surface : (ArrayList<r0_2>) surfaces) {
                                        surface.a();
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }

            default: {
                SideSheetBehavior behavior = (SideSheetBehavior) target;
                View child = (View) behavior.i0.get();
                // Does nothing when no child view is available.
                if (child != null)
                    behavior.C(child, pos, false);
                break;
            }
