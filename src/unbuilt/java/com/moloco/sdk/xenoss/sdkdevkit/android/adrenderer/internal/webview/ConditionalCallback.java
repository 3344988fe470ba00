/*
 * Gates a Function0 behind a boolean MutableStateFlow. Each invoke reads the flow's value at call
 * time, forwards to the action only when that value is true, and then returns Unit.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.MutableStateFlow;

/** Runs the action only while the flow holds {@code true}. */
public final class ConditionalCallback implements Function0 {
    /**
     * Every value, whether 0 to 3 or any other, leads to the same flow check, so mode does not
     * change which calls reach the action.
     */
    public final int mode;
    public final MutableStateFlow flow;
    public final Function0 action;

    public ConditionalCallback(MutableStateFlow flow, Function0 action, int mode) {
        this.mode = mode;
        this.flow = flow;
        this.action = action;
    }

    /**
     * The flow must hold a non-null Boolean. Any other value makes the cast throw
     * ClassCastException, and null makes the unboxing throw NullPointerException. When the value
     * is false, the action is skipped and Unit is still returned.
     */
    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                if (((Boolean) flow.getValue()).booleanValue()) {
                    action.invoke();
                }
                break;
            case 1:
                if (((Boolean) flow.getValue()).booleanValue()) {
                    action.invoke();
                }
                break;
            case 2:
                if (((Boolean) flow.getValue()).booleanValue()) {
                    action.invoke();
                }
                break;
            default:
                float paddingEnd = AdContainerUi.defaultPadding;
                if (((Boolean) flow.getValue()).booleanValue()) {
                    action.invoke();
                }
                break;
        }
        return Unit.a;
    }
}
