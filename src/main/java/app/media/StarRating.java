/*
 * Immutable rating on a scale of 1 to maxStars stars, with one constructor for a rated value and
 * another for an unrated one, compared by both fields.
 */
package app.media;

import common.Checks;

import java.util.Arrays;

public final class StarRating extends Rating {
    public final int maxStars;
    public final float starRating;

    public StarRating(int maxStars, float starRating) {
        Checks.checkWithMessage("maxStars must be a positive integer", maxStars > 0);
        // The range is inclusive at both ends, so with maxStars 5 any value from 0.0 to 5.0
        // passes, including fractions such as 3.5.
        Checks.checkWithMessage("starRating is out of range [0, maxStars]", starRating >= 0.0f && starRating <= ((float) maxStars));
        this.maxStars = maxStars;
        this.starRating = starRating;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof StarRating)) {
            return false;
        }
        StarRating ratingCompat = (StarRating) obj;
        // Plain float equality is used, so two unrated ratings with the same maxStars compare
        // equal because both hold -1.0.
        return this.maxStars == ratingCompat.maxStars && this.starRating == ratingCompat.starRating;
    }

    public final int hashCode() {
        // Both fields are boxed into an array so the hash matches the two-field comparison in
        // equals.
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.maxStars), Float.valueOf(this.starRating)});
    }

    public StarRating(int maxStars) {
        Checks.checkWithMessage("maxStars must be a positive integer", maxStars > 0);
        this.maxStars = maxStars;
        // -1.0 is a value the checked constructor never accepts, so an unrated instance can be
        // told apart from any real rating.
        this.starRating = -1.0f;
    }
}
