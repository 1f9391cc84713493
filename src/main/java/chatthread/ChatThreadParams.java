/*
 * Plain mutable holder for a type code, a label and a selection flag.
 */
package chatthread;

public final class ChatThreadParams {
    public int type;
    public String label;
    public boolean selected;
}
