/*
 * Keeps a message type's default instance and the parser taken from it at construction, after
 * AppUtils.checkNotNullMessage has rejected a null instance. The only constructor sets cachedIndex
 * to -1.
 */
package app.proto;

import com.google.protobuf.Parser;
import com.google.protobuf.MessageLite;

import pk.AppUtils;

public final class ProtoParser {
    public static final ThreadLocal localCache = new ThreadLocal();
    public final int cachedIndex;
    public final MessageLite defaultInstance;
    public final Parser parser;

    public ProtoParser(MessageLite defaultInstance) {
        AppUtils.checkNotNullMessage(defaultInstance, "defaultInstance cannot be null");
        this.defaultInstance = defaultInstance;
        this.parser = defaultInstance.getParserForType();
        this.cachedIndex = -1;
    }
}
