package app.welvolin;

/**
 * A screen that hosts the expense order picker (WelvoLinDialog), as its parent fragment or its
 * activity: the picked order is stored and the screen's list is sorted by it.
 */
public interface WelvoLinListener {
}
