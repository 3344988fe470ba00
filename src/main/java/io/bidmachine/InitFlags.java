/*
 * Holds one process-wide atomic flag, starting false, that any thread can read or change.
 */
package io.bidmachine;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class InitFlags {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

}
