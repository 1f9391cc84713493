/*
 * Holds three id-switched actions in one class: accept drives a SessionTarget, execute acts on a
 * ControllerHolder, and invoke acts on a GlideRegistry or a TripCache. The id is fixed at
 * construction and is the only state. The ControllerHolder and other constructor arguments are not
 * kept, and the constructor taking a k3_2 always yields id 25.
 */
package app.dispatch3;

import android.os.Looper;

import common.Acceptor;
import common.Assert;
import common.Invoker;

import media.TripCache;

import mediasession.ControllerHolder;
import mediasession.SessionListener;
import mediasession.SessionTarget;

import org.apache.commons.lang3.function.p0_2;

public final class DispatchAction implements Invoker, Acceptor, SessionListener {
    public final int id;

    public DispatchAction(int i) {
        this.id = i;
    }

    public DispatchAction(ControllerHolder controllerHolder, int i) {
        this.id = i;
    }

    public DispatchAction(ControllerHolder controllerHolder, s5.k3_2 sessionCommandGroup) {
        this.id = 25;
    }

    /**
     * Id 25 activates the target. Id 26 and every other id refresh it after a getClass() null
     * check, so a null target throws NullPointerException before refresh is reached.
     */
    @Override // common.Acceptor
    public void accept(Object obj) {
        int i = this.id;
        SessionTarget sessionTarget = (SessionTarget) obj;
        switch (i) {
            case 25:
                sessionTarget.activate();
                return;
            case 26:
                sessionTarget.getClass();
                sessionTarget.refresh();
                return;
            default:
                sessionTarget.getClass();
                sessionTarget.refresh();
                return;
        }
    }

    /**
     * For id 28 with a connected holder, Assert.check compares the calling thread's looper with
     * the looper of controller.e, and controller.d is then only null-checked; a disconnected
     * holder returns at once. Any other id sends a new p0_2(23) to the holder's listeners with
     * argument 26.
     */
    @Override // mediasession.SessionListener
    public void execute(ControllerHolder controllerHolder) {
        switch (this.id) {
            case 28:
                if (controllerHolder.isConnected()) {
                    s5.w_2 controller = controllerHolder.controller;
                    controller.getClass();
                    Assert.check(Looper.myLooper() == controller.e.getLooper());
                    controller.d.getClass();
                    return;
                }
                return;
            default:
                p0_2 event = new p0_2(23);
                controllerHolder.listeners.send(26, event);
                return;
        }
    }

    /**
     * Ids 0 to 22 cast obj to GlideRegistry and only null-check it, so their sole possible effect
     * is a ClassCastException or NullPointerException on a wrong or null argument. Any other id,
     * such as 23, calls update(1) on a TripCache.
     */
    @Override // common.Invoker
    public void invoke(Object obj) {
        switch (this.id) {
            case 0:
                ((GlideRegistry) obj).getClass();
                return;
            case 1:
                ((GlideRegistry) obj).getClass();
                return;
            case 2:
                ((GlideRegistry) obj).getClass();
                return;
            case 3:
                ((GlideRegistry) obj).getClass();
                return;
            case 4:
                ((GlideRegistry) obj).getClass();
                return;
            case 5:
                ((GlideRegistry) obj).getClass();
                return;
            case 6:
                ((GlideRegistry) obj).getClass();
                return;
            case 7:
                ((GlideRegistry) obj).getClass();
                return;
            case 8:
                ((GlideRegistry) obj).getClass();
                return;
            case 9:
                ((GlideRegistry) obj).getClass();
                return;
            case 10:
                ((GlideRegistry) obj).getClass();
                return;
            case 11:
                ((GlideRegistry) obj).getClass();
                return;
            case 12:
                ((GlideRegistry) obj).getClass();
                return;
            case 13:
                ((GlideRegistry) obj).getClass();
                return;
            case 14:
                ((GlideRegistry) obj).getClass();
                return;
            case 15:
                ((GlideRegistry) obj).getClass();
                return;
            case 16:
                ((GlideRegistry) obj).getClass();
                return;
            case 17:
                ((GlideRegistry) obj).getClass();
                return;
            case 18:
                ((GlideRegistry) obj).getClass();
                return;
            case 19:
                ((GlideRegistry) obj).getClass();
                return;
            case 20:
                ((GlideRegistry) obj).getClass();
                return;
            case 21:
                ((GlideRegistry) obj).getClass();
                return;
            case 22:
                ((GlideRegistry) obj).getClass();
                return;
            default:
                ((TripCache) obj).update(1);
                return;
        }
    }
}
