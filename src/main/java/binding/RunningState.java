/*
 * Reports whether something is currently running.
 */
package binding;

public interface RunningState {
    boolean isRunning();
}
