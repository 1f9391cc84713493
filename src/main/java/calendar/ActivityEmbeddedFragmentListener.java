package calendar;

/**
 * A screen that hosts an embedded search (the calendar's search field): it is told when the field
 * takes or loses the focus, so that it can make way for the keyboard.
 */
public interface ActivityEmbeddedFragmentListener {
    void onInputFocusChanged(boolean focused);
}
