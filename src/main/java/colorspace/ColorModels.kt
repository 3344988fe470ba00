package colorspace

/**
 * A color model packed in a Long: the component count in the high 32 bits, the model's id in the
 * low 32 bits (Rgb, Xyz and Lab have 3 components, Cmyk 4).
 */
object ColorModels {
    private const val RGB = (3L shl 32) or 0L
    private const val XYZ = (3L shl 32) or 1L
    private const val LAB = (3L shl 32) or 2L
    private const val CMYK = (4L shl 32) or 3L

    fun equalModels(a: Long, b: Long): Boolean = a == b

    fun describe(model: Long): String = when (model) {
        RGB -> "Rgb"
        XYZ -> "Xyz"
        LAB -> "Lab"
        CMYK -> "Cmyk"
        else -> "Unknown"
    }
}
