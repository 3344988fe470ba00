/*
 * Failure result that pairs an optional painter with the failed request result, and compares,
 * hashes and prints itself by those two fields.
 */
package app.painter

import paint.ImagePainter
import request.FailedResult

class ErrorResult(override val painter: ImagePainter?, val result: FailedResult) : FontFamilyResult() {

    override fun equals(other: Any?): Boolean {
        val a = this
        if (a === other) return true
        if (other is ErrorResult) {
            if (a.painter != other.painter || a.result != other.result) return false
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        val p = painter
        // A null painter contributes 0. For example, result hash 5 and painter hash 2 give 5 + 62
        // = 67, so equal fields always give equal hashes.
        return result.hashCode() + ((p?.hashCode() ?: 0) * 31)
    }

    override fun toString(): String {
        val sp = "Error(painter=$painter, result=$result)"
        return sp
    }
}
