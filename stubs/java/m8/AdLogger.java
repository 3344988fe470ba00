// Stand-in for the Moloco SDK's ad logger (not in the build; renamed m8.AdLogger in the recovered
// code): the tag its lines are written under.
package m8;

public final class AdLogger {
    public final String tag;

    public AdLogger(String tag) {
        this.tag = tag;
    }
}
