package app.media;

// The first commit's BasePlayer.java held these pieces too: copies of a library's internals that the
// shrinker merged into it and that nothing in the program makes. They were cut from it so that it
// compiles; they stand here unchanged, as fragments, and this file stays on the exclude list.

// first commit, lines 32-41:
import k3.f1_2;
import k3.g1_2;
import k3.x0_2;

import q8.m_2;

import r3.d0_2;

import x7.g_2;


// first commit, lines 164-212:
    public abstract void seekInternal(long positionMs, boolean continuePositions, int forceBufferingState);

    /**
     * The target is clamped to the range 0 to duration. For example, 5000 + 10000 with duration
     * 12000 seeks to 12000, and 5000 - 8000 seeks to 0. With TIME_UNSET only the lower bound
     * applies. The i argument is unused.
     */
    public void seekByOffset(int i, long seekOffset) {
        d0_2 player = (d0_2) this;

        long currentPosition = player.T0() + seekOffset;
        long duration = player.W0();
        if (duration != TIME_UNSET)
            currentPosition = Math.min(currentPosition, duration);
        this.seekInternal(Math.max(currentPosition, 0L), false, player.y());
    }

    public void seekToAdjacentWindow(int i) {
        d0_2 player = (d0_2) this;

        int i2;
        g1_2 timeline = player.C();

        if (timeline.p()) {
            i2 = INDEX_UNSET;
        } else {
            int y = player.y();
            player.u1();
            int i3 = player.F;
            // An F value of 1 is replaced by 0 before the lookup. The same rule appears in G,
            // hasNextWindow and hasPreviousWindow.
            if (i3 == 1) {
                i3 = 0;
            }
            player.u1();
            i2 = timeline.k(y, i3, player.G);
        }

        // INDEX_UNSET stops playback. The current index re-seeks the same window with true. Any
        // other index seeks to that window at TIME_UNSET.
        if (i2 == INDEX_UNSET) {
            this.stopPlayback();
        } else if (i2 == player.y()) {
            this.seekInternal(TIME_UNSET, true, player.y());
        } else {
            this.seekInternal(TIME_UNSET, false, i2);
        }
    }


// first commit, lines 231-274:
    @Override
    public void G() {
        d0_2 player = (d0_2) this;

        // Order matters: go to the next window if there is one; otherwise re-seek a live, seekable
        // current window; otherwise stop.
        if (!player.C().p() && !player.c()) {
            if (this.hasNextWindow()) {
                g1_2 timeline = player.C();
                int i;
                if (timeline.p()) {
                    i = INDEX_UNSET;
                } else {
                    int y = player.y();
                    player.u1();
                    int i2 = player.F;
                    if (i2 == 1) {
                        i2 = 0;
                    }
                    player.u1();
                    i = timeline.e(y, i2, player.G);
                }
                if (i == INDEX_UNSET) {
                    this.stopPlayback();
                } else if (i == player.y()) {
                    this.seekInternal(TIME_UNSET, true, player.y());
                } else {
                    this.seekInternal(TIME_UNSET, false, i);
                }
            } else if (this.isCurrentWindowLive() && this.isCurrentWindowSeekable()) {
                this.seekInternal(TIME_UNSET, false, player.y());
            } else {
                this.stopPlayback();
            }
            return;
        }
        this.stopPlayback();
    }

    public void stopPlayback() {
        d0_2 player = (d0_2) this;
        player.u1();
    }


// first commit, lines 289-301:
    @Override
    public void H() {
        d0_2 player = (d0_2) this;
        player.u1();
        // Seeks forward by player.v. J seeks back by player.u. The 12 and 11 codes are ignored by
        // seekByOffset.
        this.seekByOffset(12, player.v);
    }

    @Override
    public void seekTo(long j) {
        this.seekInternal(j, false, ((d0_2) this).y());
    }
