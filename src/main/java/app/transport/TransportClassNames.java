package app.transport;

import android.content.Context;

import com.ceag.app.R;

import app.list.Identifiable;

/**
 * A travel class that a flight or a cruise cabin is booked in. Bookings carry the class as a code
 * ("economy", "business" ...); screens show it by its name in the user's language, and the class
 * picker lists them all.
 */
public final class TransportClassNames implements Identifiable {
    /** The codes of the known classes, in the order the picker lists them. */
    public static final String[] CODES = {"economy", "premium_economy", "business", "first"};
    public static final int[] LABELS = {R.string.Economy_class, R.string.Premium_economy_class,
            R.string.Business_class, R.string.First_class};

    public final int id;
    /** The class code, as bookings carry it. */
    public final String name;

    public TransportClassNames(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /** Every known class, for the picker. */
    public static TransportClassNames[] all() {
        TransportClassNames[] classes = new TransportClassNames[CODES.length];
        for (int i = 0; i < CODES.length; i++) {
            classes[i] = new TransportClassNames(i, CODES[i]);
        }
        return classes;
    }

    /**
     * The name to show for a class code: the translated name of a known class (its case and
     * spaces aside), the code itself for any other, "" for none.
     */
    public static String getDisplayName(Context context, String code) {
        if (code == null || code.trim().isEmpty()) {
            return "";
        }
        String key = code.trim().toLowerCase(java.util.Locale.ROOT).replace(' ', '_').replace('-', '_');
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i].equals(key)) {
                return context.getString(LABELS[i]);
            }
        }
        return code;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public boolean areContentsTheSame(Object other) {
        return other instanceof TransportClassNames && name.equals(((TransportClassNames) other).name);
    }
}
