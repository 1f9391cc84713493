/*
 * Callback contract with one no-argument method, run when an action happens.
 */
package app.imagemenu;

public interface ActionListener {
    void onAction();
}
