/*
 * A data key whose equality uses both theme and id.
 */
package app.compose.cache

import android.content.res.Resources

data class ThemeKey(val theme: Resources.Theme, val id: Int) {
    override fun toString() = "Key(theme=$theme, id=$id)"
}
