package app.motion;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Xml;

import androidx.constraintlayout.widget.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * One State of a ConstraintLayout state file: its id, the constraint set it shows by default and
 * its Variants, which show other constraint sets for some sizes.
 */
public final class StateSet {

    public int id;
    public int defaultId = -1;
    public final ArrayList<StateVariant> variants = new ArrayList<>();

    public StateSet(Context context, XmlPullParser parser) {
        TypedArray a = context.obtainStyledAttributes(Xml.asAttributeSet(parser), R.styleable.State);
        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.State_android_id) {
                id = a.getResourceId(attr, id);
            } else if (attr == R.styleable.State_constraints) {
                defaultId = a.getResourceId(attr, defaultId);
            }
        }
        a.recycle();
    }
}
