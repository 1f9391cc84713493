package app.proto;

import com.google.protobuf.n2_2;
import com.google.protobuf.q0_2;

import pk.AppUtils;

/**
 * Holds a default message instance and its parser. A null default instance is rejected at
 * construction.
 */
public final class ProtoParser {
    public static final ThreadLocal localCache = new ThreadLocal();
    public final int cachedIndex;
    public final q0_2 defaultInstance;
    public final n2_2 parser;

    public ProtoParser(q0_2 defaultInstance) {
        AppUtils.checkNotNullMessage(defaultInstance, "defaultInstance cannot be null");
        this.defaultInstance = defaultInstance;
        this.parser = defaultInstance.getParserForType();
        this.cachedIndex = -1;
    }
}
