package androidx.work

/**
 * Value holder of a type code, four flags, two delays and a set of entries.
 */
class d_2(
  @JvmField val a: Int,
  @JvmField val b: Boolean,
  @JvmField val c: Boolean,
  @JvmField val d: Boolean,
  @JvmField val e: Boolean,
  @JvmField val f: Long,
  @JvmField val g: Long,
  @JvmField val h: Set<*>
) {

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other != null && d_2::class.java == other.javaClass) {
      other as d_2
      // The flags and numbers are compared before the set, which is likely the costliest check.
      if (b == other.b && c == other.c && d == other.d && e == other.e && f == other.f && g == other.g && a == other.a) {
        return h == other.h
      }
    }
    return false
  }

  override fun hashCode(): Int {
    val i = ((((a.hashCode() * 31 + (if (b) 1 else 0)) * 31 + (if (c) 1 else 0)) * 31 + (if (d) 1 else 0)) * 31 + (if (e) 1 else 0)) * 31
    // Each long is folded to an int as (x xor (x ushr 32)), so both halves affect the hash.
    return h.hashCode() + ((i + (f xor (f ushr 32)).toInt()) * 31 + (g xor (g ushr 32)).toInt()) * 31
  }

  companion object {
    /**
     * Default instance: type code 1, no flags, both delays -1 and no entries.
     */
    @JvmField
    val i = d_2(1, false, false, false, false, -1L, -1L, emptySet<Any?>())
  }
}
