package util;

public final class StringOps {
    private StringOps() { }

    /** s from index start up to fromEnd characters before its end. */
    public static String slice(int fromEnd, int start, String s) {
        return s.substring(start, s.length() - fromEnd);
    }
}
