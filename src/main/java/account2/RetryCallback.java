/*
 * Lets handleLoginResult ask the fragment that receives code 240 to try again.
 */
package account2;

public interface RetryCallback {
    void retry();
}
