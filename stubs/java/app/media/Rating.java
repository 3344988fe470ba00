// Stand-in for media3's Rating (not in the build; renamed app.media.Rating in the recovered code):
// the base of app.media.StarRating, with nothing of its own.
package app.media;

public abstract class Rating {
}
