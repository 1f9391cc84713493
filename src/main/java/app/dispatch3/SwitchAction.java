/*
 * Receives a GlideRegistry through both the Invoker and the Callback entry point, casts it, and
 * does nothing further with it. Whatever the id, the only observable outcome is a
 * ClassCastException for an argument of another type, plus a NullPointerException for a null
 * argument in invoke.
 */
package app.dispatch3;

import common.Callback;
import common.Invoker;

import media.EventFlags;

public final class SwitchAction implements Invoker, Callback {
    /**
     * Used only to pick a switch branch in invoke; every branch does the same thing, so the value
     * has no visible effect.
     */
    public final int id;

    public SwitchAction(int i) {
        this.id = i;
    }

    /**
     * The EventFlags argument is ignored, and a null obj passes the cast, so this completes
     * without effect for a null or GlideRegistry argument.
     */
    @Override // common.Callback
    public void onFinished(Object obj, EventFlags error) {
        GlideRegistry registry = (GlideRegistry) obj;
    }

    @Override // common.Invoker
    public void invoke(Object obj) {
        int i = this.id;
        // The cast comes before the switch, so a non-GlideRegistry argument fails for every id,
        // including ids that have no case.
        GlideRegistry registry = (GlideRegistry) obj;
        switch (i) {
            case 0:
                registry.getClass();
                return;
            case 1:
                registry.getClass();
                return;
            case 2:
                registry.getClass();
                return;
            case 3:
                registry.getClass();
                return;
            case 4:
                registry.getClass();
                return;
            case 5:
                registry.getClass();
                return;
            case 6:
                registry.getClass();
                return;
            case 7:
                registry.getClass();
                return;
            case 8:
                registry.getClass();
                return;
            case 9:
                registry.getClass();
                return;
            // Although written between 9 and 11, default catches id 10 and every id outside 0 to
            // 28; in Java the position of a default label does not change which values reach it.
            default:
                registry.getClass();
                return;
            case 11:
                registry.getClass();
                return;
            case 12:
                registry.getClass();
                return;
            case 13:
                registry.getClass();
                return;
            case 14:
                registry.getClass();
                return;
            case 15:
                registry.getClass();
                return;
            case 16:
                registry.getClass();
                return;
            case 17:
                registry.getClass();
                return;
            case 18:
                registry.getClass();
                return;
            case 19:
                registry.getClass();
                return;
            case 20:
                registry.getClass();
                return;
            case 21:
                registry.getClass();
                return;
            case 22:
                registry.getClass();
                return;
            case 23:
                registry.getClass();
                return;
            case 24:
                registry.getClass();
                return;
            case 25:
                registry.getClass();
                return;
            case 26:
                registry.getClass();
                return;
            case 27:
                registry.getClass();
                return;
            case 28:
                registry.getClass();
                return;
        }
    }
}
