/*
 * Builds, when get() runs, a message naming an unsupported cache type from its enum name; both
 * branches of the variant switch produce the same text, so every variant gives identical output.
 */
package app.rendering;

import io.bidmachine.protobuf.rendering.Rendering;

import messages.LazyMessage;

public final class UnsupportedCacheTypeMessage implements LazyMessage {
    public final int variant;
    public final Rendering.CacheType cacheType;
    
    public UnsupportedCacheTypeMessage(Rendering.CacheType cacheType, int variant) {
        this.variant = variant;        
        this.cacheType = cacheType;
    }

    @Override
    public final Object get() {
        switch (variant) {
            case 0:
                return "Unsupported CacheType - " + this.cacheType.name();
            default:
                return "Unsupported CacheType - " + this.cacheType.name();
        }
    }

}
