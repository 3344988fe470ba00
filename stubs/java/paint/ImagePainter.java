// Stand-in for Jetpack Compose's Painter (Google Maven only, not in the build; renamed
// paint.ImagePainter in the recovered code): ErrorResult and SuccessResult only hold one.
package paint;

public abstract class ImagePainter {
}
