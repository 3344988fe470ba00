package testutil;

import java.lang.reflect.Field;

/** Sets a static field back to its value at process start: tests share one class loader. */
public final class Statics {
    private Statics() { }

    public static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
