package kind;

/** Base of the serial kinds in package serialization; each one is built with the argument 3. */
public abstract class BaseKind {
    public final int code;

    public BaseKind(int code) {
        this.code = code;
    }
}
