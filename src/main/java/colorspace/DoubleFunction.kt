package colorspace

/** A transfer function of a color space. */
fun interface DoubleFunction {
    fun evaluate(x: Double): Double
}
