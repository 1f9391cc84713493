package app.crypto;

import java.util.UUID;

/**
 * The protection of a media stream for one DRM scheme: the scheme, the MIME type of the data and
 * the scheme's initialization data.
 */
public final class CryptoInfo {

    public final UUID schemeUuid;
    public final String mimeType;
    public final byte[] data;

    public CryptoInfo(UUID schemeUuid, String mimeType, byte[] data) {
        this.schemeUuid = schemeUuid;
        this.mimeType = mimeType;
        this.data = data;
    }
}
