package common;

public final class ResultHandler {
    private ResultHandler() { }

    /** A non-null age-signals result is not reported: neither success nor failure is sent. */
    public static void onNonNullResult() { }
}
