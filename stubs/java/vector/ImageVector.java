// Stand-in for Jetpack Compose's ImageVector (Google Maven only, not in the build; renamed
// vector.ImageVector in the recovered code): ImageVectorEntry only holds one as a cache key.
package vector;

public final class ImageVector {
}
