/*
 * Holds one shared extension registry, starting empty, with volatile publication across threads.
 */
package app.proto;

import com.google.protobuf.ExtensionRegistryLite;

public abstract class RegistryHolder {
    public static volatile ExtensionRegistryLite defaultSchema = ExtensionRegistryLite.getEmptyRegistry();
}
