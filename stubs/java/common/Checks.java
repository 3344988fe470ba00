// Stand-in for media3's Assertions (not in the build; renamed common.Checks in the recovered code):
// the two argument checks SeekPoint and StarRating make.
package common;

public final class Checks {
    private Checks() { }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkWithMessage(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
