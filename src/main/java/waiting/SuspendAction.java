package waiting;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import scopes.ActionBase;

/**
 * Coroutine-aware action that can suspend execution.
 */
public interface SuspendAction extends ActionBase {
    /**
     * Returns a result, or COROUTINE_SUSPENDED when it must wait and will resume through continu.
     */
    Object process(ContinuationImpl continu);
}
