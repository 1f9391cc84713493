package com.google.firebase.firestore;

/**
 * Stand-in for Cloud Firestore's FieldValue (firebase-firestore is not served): a value that a
 * write works out against what the field holds when the in-process store applies it.
 */
public abstract class FieldValue {
    FieldValue() {
    }

    abstract Object apply(Object old);

    /** Adds to the number the field holds; a field without a number becomes the operand. */
    public static FieldValue increment(long l) {
        return new FieldValue() {
            @Override
            Object apply(Object old) {
                if (old instanceof Long) return (Long) old + l;
                if (old instanceof Number) return ((Number) old).doubleValue() + l;
                return l;
            }
        };
    }
}
