package app.nav;

/**
 * Interface definition for a callback to be invoked when a certain
 * action occurs
 */
public interface ActionCallback
{
    /**
     * Takes no arguments and returns nothing; results must go through state the implementation
     * holds.
     */
    void onCopied();
}
