package common;

import java.lang.reflect.Array;

/**
 * Reads an array's elements by index, whatever the array's element type (kind 0).
 */
public final class ArrayElementFunction {
    public final Object array;
    public final int kind;

    public ArrayElementFunction(Object array, int kind) {
        this.array = array;
        this.kind = kind;
    }

    public Object invoke(int index) {
        return Array.get(array, index);
    }
}
