package r7;

public final class ToStringHelper {
    private ToStringHelper() { }

    /**
     * Name of a WorkManager WorkInfo.State kept as an int, the way the built code keeps enums: the
     * constant's ordinal + 1, 0 for none (printed "null").
     */
    public static String stateName(int state) {
        switch (state) {
            case 1:
                return "ENQUEUED";
            case 2:
                return "RUNNING";
            case 3:
                return "SUCCEEDED";
            case 4:
                return "FAILED";
            case 5:
                return "BLOCKED";
            case 6:
                return "CANCELLED";
            default:
                return "null";
        }
    }
}
