package pridatro;

// The first commit's PridaTroFragment.java held these pieces too: a copy of the view-pager bottom sheet
// library's internals that the shrinker inlined into it (the sheet's slide callback field and its
// expansion, which the library's setState does; the stand-in's behavior is the served material one),
// with the imports only they use. They were cut from it so that it compiles; they stand here
// unchanged, as fragments, and this file stays on the exclude list.

// first commit, lines 9-9:
import android.view.ViewParent;

// first commit, lines 26-26:
import app.parser.DelegateHolder;

// first commit, lines 28-28:
import app.tasks.IndexedRunnable;

// first commit, lines 39-39:
import java.lang.ref.Reference;

// first commit (edited since):
        behavior.l0 = new DelegateHolder(mapLayout, bottomSheetHeight);
        // Expand the sheet, deferring the settle animation while a layout is pending
        if (3 != behavior.d) {
            Reference viewRef = behavior.i;
            if (viewRef == null) {
                behavior.d = 3;
            } else {
                View sheetView = (View) viewRef.get();
                if (sheetView != null) {
                    ViewParent parent = sheetView.getParent();
                    if (parent != null && parent.isLayoutRequested()) {
                        if (sheetView.isAttachedToWindow()) {
                            sheetView.post(new IndexedRunnable(behavior, sheetView, false, 15));
                        } else {
                            behavior.F(sheetView);
                        }
                    } else {
                        behavior.F(sheetView);
                    }
                }
            }
        }
