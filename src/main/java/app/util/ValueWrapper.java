/*
 * Wraps a value with mutable flags and a StateBox, while equality and hashing depend on value
 * alone.
 */
package app.util;

public final class ValueWrapper {
    public final Object value;
    public core.StateBox state;
    public boolean active;
    public boolean pending;
    {
        // Each wrapper gets its own StateBox built with 0 before the constructor body runs.
        state = new core.StateBox(0);
    }

    public ValueWrapper(Object value) {
        this.value = value;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        } else if (other != null && ValueWrapper.class == other.getClass()) {
            return value.equals(((ValueWrapper) other).value);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return value.hashCode();
    }
}
