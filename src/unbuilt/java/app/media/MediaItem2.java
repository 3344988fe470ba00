/*
 * Immutable media item holding an id plus clipping, local, live, metadata and DRM configurations,
 * compared and hashed over all six. fromUri builds an item from a string with default clipping,
 * live, metadata and DRM values, adding a local configuration only when a URI is given. The static
 * block sets up the shared logger.
 */
package app.media;

import android.net.Uri;

import collect.ArrayIterator;
import collect.ImmutableArray;
import collect.ImmutableArrays;
import common.Util;

import java.util.Collections;
import java.util.List;

public final class MediaItem2 implements BidMachineInitializer {
    public static final com.mbridge.msdk.config.component.log.a_2 logger;
    public final String mediaId;
    public final LocalConfiguration localConfiguration;
    public final LiveConfiguration liveConfiguration;
    public final MediaMetadata mediaMetadata;
    public final ClippingConfiguration clippingConfiguration;
    public final DrmConfiguration drmConfiguration;

    static {
        ClippingConfigurationBuilder builder = new ClippingConfigurationBuilder();
        ArrayIterator emptyIterator = ImmutableArrays.EMPTY_ITERATOR;
        ImmutableArray emptyArray = ImmutableArray.EMPTY;
        List emptyList = Collections.EMPTY_LIST;
        ImmutableArray noSubtitles = ImmutableArray.EMPTY;
        DrmConfiguration defaultDrm = DrmConfiguration.DEFAULT;
        new ClippingConfiguration(builder);
        new LiveConfiguration(-9223372036854775807L, -9223372036854775807L, -9223372036854775807L, -3.4028235E38f, -3.4028235E38f);
        MediaMetadata emptyMetadata = MediaMetadata.EMPTY;
        logger = new com.mbridge.msdk.config.component.log.a_2(29);
    }

    /**
     * Clipping is the second argument although it is the last field set, so callers must follow
     * this parameter order rather than the field order.
     */
    public MediaItem2(String mediaId, ClippingConfiguration clippingConfiguration, LocalConfiguration localConfiguration, LiveConfiguration liveConfiguration, MediaMetadata mediaMetadata, DrmConfiguration drmConfiguration) {
        this.mediaId = mediaId;
        this.localConfiguration = localConfiguration;
        this.liveConfiguration = liveConfiguration;
        this.mediaMetadata = mediaMetadata;
        this.clippingConfiguration = clippingConfiguration;
        this.drmConfiguration = drmConfiguration;
    }

    /**
     * The builder and the empty collections are set up first because the local configuration and
     * the clipping configuration below are built from them.
     */
    public static MediaItem2 fromUri(String uri) {
        ClippingConfigurationBuilder builder = new ClippingConfigurationBuilder();
        ArrayIterator emptyIterator = ImmutableArrays.EMPTY_ITERATOR;
        ImmutableArray emptyArray = ImmutableArray.EMPTY;
        List emptyList = Collections.EMPTY_LIST;
        ImmutableArray noSubtitles = ImmutableArray.EMPTY;
        DrmConfiguration drmConfiguration = DrmConfiguration.DEFAULT;
        Uri parsedUri;
        // A null string skips parsing, which leaves the item without a local configuration.
        if (uri == null) {
            parsedUri = null;
        } else {
            parsedUri = Uri.parse(uri);
        }
        // The local configuration gets the parsed URI, a null second value, an empty list and no
        // subtitles.
        LocalConfiguration localConfiguration = parsedUri != null ? new LocalConfiguration(parsedUri, null, emptyList, noSubtitles) : null;
        // The id is the empty string and the live values match those built in the static block, so
        // two items from the same URI compare equal.
        return new MediaItem2("", new ClippingConfiguration(builder), localConfiguration, new LiveConfiguration(-9223372036854775807L, -9223372036854775807L, -9223372036854775807L, -3.4028235E38f, -3.4028235E38f), MediaMetadata.EMPTY, drmConfiguration);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaItem2)) {
            return false;
        }
        MediaItem2 o = (MediaItem2) obj;
        // Util.areEqual handles the fields that may be null, such as a missing local
        // configuration, while clipping and live configurations are compared with equals directly.
        return Util.areEqual(this.mediaId, o.mediaId) && this.clippingConfiguration.equals(o.clippingConfiguration) && Util.areEqual(this.localConfiguration, o.localConfiguration) && this.liveConfiguration.equals(o.liveConfiguration) && Util.areEqual(this.mediaMetadata, o.mediaMetadata) && Util.areEqual(this.drmConfiguration, o.drmConfiguration);
    }

    public final int hashCode() {
        // The fields fold in the order id, local, live, clipping, metadata and DRM, each step
        // multiplying by 31: ((((id * 31 + local) * 31 + live) * 31 + clipping) * 31 + metadata) *
        // 31 + drm, with a null local configuration counted as 0.
        int hashCode = this.mediaId.hashCode() * 31;
        LocalConfiguration localConfiguration = this.localConfiguration;
        return this.drmConfiguration.hashCode() + ((this.mediaMetadata.hashCode() + ((this.clippingConfiguration.hashCode() + ((this.liveConfiguration.hashCode() + ((hashCode + (localConfiguration != null ? localConfiguration.hashCode() : 0)) * 31)) * 31)) * 31)) * 31);
    }
}
