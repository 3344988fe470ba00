/*
 * Pairs an ImageVector with integer flags; equality covers both values.
 */
package app.compose.cache

import vector.ImageVector

data class ImageVectorEntry(val imageVector: ImageVector, val configFlags: Int)
