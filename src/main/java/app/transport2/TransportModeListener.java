/*
 * Receives the mode number stored on a click: 1 walk, 2 subway, 3 car.
 */
package app.transport2;

public interface TransportModeListener {
    void onModeChanged(int mode);
}
