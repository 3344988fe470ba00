package td;

public final class KeyJoiner {
    private KeyJoiner() { }

    /** "file" + sep + weight, e.g. "Title.ttf:700". */
    public static String join(int weight, String file, String sep) {
        return file + sep + weight;
    }
}
