/*
 * Joins two strings in order; a null argument appears as "null".
 */
package p2;

public final class ComposerUtils {
    private ComposerUtils() { }

    public static String concat(String a, String b) {
        return a + b;
    }
}
