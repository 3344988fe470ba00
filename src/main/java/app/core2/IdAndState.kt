/*
 * Mutable pair of an id and an int state, compared by both fields; toString shows the state by
 * name.
 */
package app.core2

import r7.ToStringHelper

class IdAndState {
    @JvmField
    var id: String? = null

    @JvmField
    var state: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IdAndState) return false
        return id == other.id && state == other.state
    }

    /**
     * Hashing needs id to be set, because a null id throws NullPointerException.
     */
    override fun hashCode(): Int =
        id!!.hashCode() * 31 + state.hashCode()

    override fun toString(): String =
        "IdAndState(id=$id, state=${ToStringHelper.stateName(state)})"
}
