package colorspace

/**
 * An RGB color space's transfer functions and its component range: transfer encodes a linear
 * value, inverseTransfer decodes it.
 */
class AdEventCallback(
    val inverseTransfer: DoubleFunction,
    val transfer: DoubleFunction,
    val min: Float,
    val max: Float,
)
