/*
 * A raw HashMap whose get reads missing keys as zero in mode 0 (Double) or mode 1 (Integer) and
 * behaves normally in other modes. Stored values must be of that type or the casts fail. The
 * boolean constructor ignores its argument and picks mode 1.
 */
package app.poi2;

import java.util.HashMap;

public final class TypedMap extends HashMap {

    public final int mode;

    public TypedMap(int k) {
        this.mode = k;
    }

    public TypedMap(boolean stringToIntMap) {
        this.mode = 1;
    }

    public Double getDouble(Object obj) {
        Double dval = (Double) super.get(obj);
        return dval != null ? dval : Double.valueOf(0.0);
    }

    public Integer getInt(Object obj) {
        Integer value = (Integer) super.get(obj);
        return value != null ? value : 0;
    }

    // In modes 0 and 1 a missing key reads as zero of the matching type.
    @Override
    public Object get(Object obj) {
        switch (this.mode) {
            case 0:
                return getDouble(obj);
            case 1:
                return getInt(obj);
            default:
                return super.get(obj);
        }
    }
}
