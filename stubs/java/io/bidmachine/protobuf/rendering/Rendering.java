// Stand-in for the BidMachine SDK's generated Rendering protobuf (not in the build): only its two
// enums, with the constants the recovered code names.
package io.bidmachine.protobuf.rendering;

public final class Rendering {
    private Rendering() { }

    public enum Orientation {
        ORIENTATION_INVALID,
        ORIENTATION_PORTRAIT,
        ORIENTATION_LANDSCAPE,
        ORIENTATION_SYSTEM,
        UNRECOGNIZED
    }

    public enum CacheType {
        CACHE_TYPE_INVALID,
        CACHE_TYPE_FULL_LOAD,
        CACHE_TYPE_PARTIAL_LOAD,
        CACHE_TYPE_STREAM_LOAD,
        UNRECOGNIZED
    }
}
