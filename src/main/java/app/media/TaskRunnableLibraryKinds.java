package app.media;

// The first commit's TaskRunnable.java held these pieces too: copies of a library's internals that the
// shrinker merged into it and that nothing in the program makes. They were cut from it so that it
// compiles; they stand here unchanged, as fragments, and this file stays on the exclude list.

// first commit, lines 18-28:
import k3.t0_2;

import app.expense2.e_2;

import mediasession.a2_2;
import mediasession.f3_2;
import mediasession.g1_2;
import mediasession.j1_2;
import mediasession.k1_2;
import mediasession.l1_2;
import mediasession.y2_2;

// first commit, lines 108-143:
            case 3 -> ((g1_2) first)
                    .d((l1_2) second, (e_2) third, flag);
            default -> {
                a2_2 session = (a2_2) ((p_2) first).d;
                f3_2 player = session.g.t;
                y2_2.i(player, (k1_2) second);
                // State 1 leads to prepare() and state 4 to l(), each only when player.O passes
                // for 2 or 4 respectively.
                int i = player.getPlaybackState();
                if (i == 1) {
                    if (player.O(2)) {
                        player.prepare();
                    }
                } else if (i == 4 && player.O(4)) {
                    player.l();
                }
                boolean z = flag;
                if (z && player.O(1)) {
                    player.play();
                }
                SparseBooleanArray commands = new SparseBooleanArray();
                // Commands 31 and 2 are always added. Command 1 is added only when flag is set,
                // matching the play() call above.
                for (int i2 : new int[]{31, 2}) {
                    n3.b_2.i(true);
                    commands.append(i2, true);
                }
                if (z) {
                    n3.b_2.i(true);
                    commands.append(1, true);
                }
                Object defaults = t0_2.b;
                n3.b_2.i(true);
                j1_2 eventTimeAndPosition = (j1_2) third;
                session.g.o(eventTimeAndPosition);
            }
