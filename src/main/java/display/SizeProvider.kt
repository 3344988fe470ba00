package display

/** Gives the size to load at. */
interface SizeProvider {
    suspend fun load(): Size
}
