/*
 * Success result that pairs a painter with the loaded request result; equality, hashing and text
 * all use exactly those two fields.
 */
package app.painter

import paint.ImagePainter
import request.LoadedResult

class SuccessResult(override val painter: ImagePainter, val result: LoadedResult) : FontFamilyResult() {

    override fun equals(other: Any?): Boolean {
        val a = this
        if (a === other) return true
        if (other is SuccessResult) {
            if (a.painter != other.painter || a.result != other.result) return false
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        // Same formula as the error case, but the painter is never null: result hash plus 31 times
        // the painter hash.
        return result.hashCode() + (painter.hashCode() * 31)
    }

    override fun toString(): String {
        val sp = "Success(painter=$painter, result=$result)"
        return sp
    }
}
