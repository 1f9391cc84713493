/*
 * Plain mutable holder for a count and an enabled flag, defaulting to 0 and false.
 */
package chatthread;

public final class ChatThreadState {
    public int count;
    public boolean enabled;
}
