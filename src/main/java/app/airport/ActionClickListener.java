/*
 * Captures a flight details fragment, an ancillary model and five strings when built, and on every
 * click posts a CheckInUrlTask carrying them to ExecutorHub's callback thread. The fragment's
 * context is read at click time rather than stored, so the task gets whatever context the fragment
 * holds when tapped.
 */
package app.airport;

import android.view.View;

import app.ancillary.AncillaryModel;
import app.media.ExecutorHub;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final FlightDetailsFragment fragment;
    public final AncillaryModel request;
    public final String textFour;
    public final String textOne;
    public final String textFive;
    public final String textTwo;
    public final String textThree;

    /**
     * Parameters land in fields out of name order: pdfLounge becomes textOne, messageCheckIn
     * textTwo, messageAdS textThree, pdfInternet textFour and messageCarRental textFive.
     */
    public ActionClickListener(FlightDetailsFragment attached, AncillaryModel fromJsonObject, String pdfLounge, String messageCheckIn, String messageAdS, String pdfInternet, String messageCarRental, int action) {
        this.action = action;
        this.fragment = attached;
        this.request = fromJsonObject;
        this.textOne = pdfLounge;
        this.textTwo = messageCheckIn;
        this.textThree = messageAdS;
        this.textFour = pdfInternet;
        this.textFive = messageCarRental;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                FlightDetailsFragment attached = this.fragment;
                // The task takes the strings as textFour, textOne, textFive, textTwo, textThree;
                // keep this order matched to the task's constructor.
                ExecutorHub.postOnCallbackThread(new CheckInUrlTask(attached, attached.getContext(), this.request, this.textFour, this.textOne, this.textFive, this.textTwo, this.textThree));
                return;
            case 1:
                FlightDetailsFragment attached2 = this.fragment;
                ExecutorHub.postOnCallbackThread(new CheckInUrlTask(attached2, attached2.getContext(), this.request, this.textFour, this.textOne, this.textFive, this.textTwo, this.textThree));
                return;
            default:
                FlightDetailsFragment attached3 = this.fragment;
                ExecutorHub.postOnCallbackThread(new CheckInUrlTask(attached3, attached3.getContext(), this.request, this.textFour, this.textOne, this.textFive, this.textTwo, this.textThree));
        }
    }
}
