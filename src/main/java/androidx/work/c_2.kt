/*
 * Pairs a Uri with a flag under value equality: two instances are equal only when their runtime
 * class is exactly c_2 and both the Uri and the flag match.
 */
package androidx.work

import android.net.Uri

/**
 * A URI paired with a flag, compared by value.
 */
class c_2(
  @JvmField val a: Uri,
  @JvmField val b: Boolean
) {

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    val otherClass = other?.javaClass
    if (c_2::class.java != otherClass) {
      return false
    }
    other as c_2
    if (a != other.a) {
      return false
    }
    return b == other.b
  }

  override fun hashCode(): Int {
    val i = a.hashCode() * 31
    return b.hashCode() + i
  }
}
