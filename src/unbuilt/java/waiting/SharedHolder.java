package waiting;

import locals.ModifierLocalKey;

/**
 * Holds a shared ModifierLocalKey created with FontRequestResult.DEFAULT.
 */
public abstract class SharedHolder {

    public static final ModifierLocalKey sharedScope;

    static {
        // This instance is built and discarded; only the key below is kept.
        new DualSuspendLambda(3, null, 0);
        sharedScope = new ModifierLocalKey(FontRequestResult.DEFAULT);
    }
}
