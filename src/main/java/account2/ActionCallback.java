/*
 * Callback that reports whether an action was cancelled or completed.
 */
package account2;

public interface ActionCallback {
    void onCancel();

    void onComplete();
}
