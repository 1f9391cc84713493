package app.codec;

import android.media.MediaCodecInfo;

/**
 * The device's media codecs as the player looks them up: how many there are, each one's info,
 * and whether a codec supports or requires a feature for a MIME type.
 */
public interface TripRoleQueries {

    int getCodecCount();

    MediaCodecInfo getCodecInfo(int index);

    /**
     * Whether the list also holds the secure decoders.
     */
    boolean isAvailable();

    boolean checkFeatureSupported(String name, String mime, MediaCodecInfo.CodecCapabilities capabilities);

    boolean requiresFeature(String name, MediaCodecInfo.CodecCapabilities capabilities);
}
