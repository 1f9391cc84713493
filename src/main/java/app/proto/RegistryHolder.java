package app.proto;

import com.google.protobuf.c0_2;

public abstract class RegistryHolder {
    /**
     * Volatile, so a replaced schema is seen by every thread without locking.
     */
    public static volatile c0_2 defaultSchema = c0_2.a();
}
