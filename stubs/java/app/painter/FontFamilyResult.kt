// Stand-in for Coil's AsyncImagePainter.State (Compose image loading, not in the build; renamed
// app.painter.FontFamilyResult in the recovered code): the base of ErrorResult and SuccessResult.
package app.painter

import paint.ImagePainter

abstract class FontFamilyResult {
    abstract val painter: ImagePainter?
}
