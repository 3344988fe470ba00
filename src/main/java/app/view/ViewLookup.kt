/*
 * Looks up something from a view: kind 0 gives its parent view and any other kind gives its
 * ScrollKey tag, each returning null on a type mismatch.
 */
package app.view

import android.view.View

class ViewLookup(private val kind: Int) : ((View) -> Any?) {
    override fun invoke(view: View): Any? {
        return when (kind) {
            0 -> view.parent as? View
            else -> view.getTag(2131363011) as? ScrollKey
        }
    }

    companion object {
        @JvmField
        val parentOf = ViewLookup(0)

        @JvmField
        val scrollKeyOf = ViewLookup(1)
    }
}
