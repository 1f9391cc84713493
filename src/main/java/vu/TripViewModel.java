package vu;

import androidx.lifecycle.ViewModel;

import headerstyle.HeaderStyleTarget;

/**
 * The trip screen's header style, shared with the fragments shown in its header.
 */
public class TripViewModel extends ViewModel {
    public final HeaderStyleTarget target = new HeaderStyleTarget();
}
