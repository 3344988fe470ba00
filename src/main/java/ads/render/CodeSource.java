/*
 * A Source that carries nothing but one integer code.
 */
package ads.render;

public final class CodeSource implements Source {
    public final int code;

    public CodeSource(int code) {
        super();
        this.code = code;
    }
}
