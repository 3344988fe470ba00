package com.velsavio.madsandroidsdk.parameters

/**
 * Maximum ad content rating, in the order of the ids the game passes (0 = G ... 3 = MA).
 */
enum class ContentRating {
    G,
    PG,
    T,
    MA,
    ;

    companion object {
        // An id outside the list leaves the rating unset.
        fun getContentRatingFromId(id: Int): ContentRating? = entries.getOrNull(id)
    }
}
