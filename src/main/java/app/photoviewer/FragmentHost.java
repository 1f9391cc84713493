/*
 * Lets a hosted viewer ask its parent fragment or activity to act.
 */
package app.photoviewer;

public interface FragmentHost {
    void onHostRequest();
}
