/*
 * Abstract type declaring one hook that subclasses implement to return a Throwable.
 */
package app.future;

public abstract class FutureState {
  public abstract Throwable tryInternalFastPathGetFailure();
}
