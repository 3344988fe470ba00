/*
 * Abstract base for a color space named by a string, a packed Long model and an id, whose
 * constructor rejects bad names and ids before any subclass code runs. Subclasses supply component
 * ranges, RGB packing, luminance and conversion to another space. equals and toString both
 * delegate model handling to ColorModels.
 */
package colorspace

public abstract class ColorSpace2(
  public val name: String,
  public val model: Long,
  public val colorSpaceId: Int,
) {

  /**
   * Both checks throw IllegalArgumentException. An empty name is rejected, and the id must fall
   * within -1..63 inclusive.
   */
  init {
    if (name.isEmpty()) {
      throw IllegalArgumentException("The name of a color space cannot be null and must contain at least 1 character")
    }
    if (colorSpaceId < -1 || colorSpaceId > 63) {
      throw IllegalArgumentException("The id must be between -1 and 63")
    }
  }

  public abstract fun getMinValue(component: Int): Float

  public abstract fun getMaxValue(component: Int): Float

  /**
   * Defaults to false; only subclasses that override this report true.
   */
  public open val isSrgb: Boolean
    get() = false

  public abstract fun packRgb(
    r: Float,
    g: Float,
    b: Float,
  ): Long

  public abstract fun getLuminance(red: Float, green: Float, blue: Float): Float

  public abstract fun transform(x: Float, y: Float, z: Float, blue: Float, destination: ColorSpace2): Long

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Instances of different concrete subclasses are never equal, even with the same name, id and
    // model.
    if (other == null || this::class != other::class) return false

    other as ColorSpace2

    if (colorSpaceId != other.colorSpaceId) return false
    if (name != other.name) return false
    if (!ColorModels.equalModels(model, other.model)) return false

    return true
  }

  override fun hashCode(): Int {
    val result = name.hashCode() * 31
    // Combines as (name.hashCode() * 31 + model.hashCode()) * 31 + colorSpaceId, so for id 5 the
    // id adds exactly 5 to the final value.
    return (result + model.hashCode()) * 31 + colorSpaceId
  }

  final override fun toString(): String {
    return name + " (id=" + colorSpaceId + ", model=" + ColorModels.describe(model) + ")"
  }
}
