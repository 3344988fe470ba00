// Stand-in for a media3 listener-set state (not in the build; renamed core.StateBox in the recovered
// code): app.util.ValueWrapper creates one per listener; it keeps the value it is built with.
package core;

public final class StateBox {
    private final int value;

    public StateBox(int value) {
        this.value = value;
    }
}
