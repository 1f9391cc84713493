package ui.gesture;

// ScaleListener.java held this kind too, which nothing in the program makes (no ScaleListener is built with a
// kind other than 0): a zoomer's scale at the gesture's focus (zoom.ZoomOwner exists nowhere). It was cut from it
// so that it compiles; it stands here unchanged, as fragments, and this file stays on the exclude list.

// imports:
import zoom.ZoomOwner;

// onScale's other kinds:
            default:
                float factor = scaleGestureDetector.getScaleFactor();
                if (!Float.isNaN(factor) && !Float.isInfinite(factor)) {
                    z = true;
                    // Negative factors are ignored but still report the event as handled.
                    if (factor >= 0.0f) {
                        ((ZoomOwner) this.owner).zoomer.scaleAt(factor, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
                        break;
                    }
                }
                break;
