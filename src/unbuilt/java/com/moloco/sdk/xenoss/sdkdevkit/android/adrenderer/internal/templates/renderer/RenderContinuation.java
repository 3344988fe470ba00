/*
 * Continuation for TemplateEventCollector.render that holds a handler, a container type, a result
 * and a target; on resumption it stores the result and calls render again, passing itself.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.ContainerType;

import continuations.Continuation2;

import suspension.ContinuationHandle;

public final class RenderContinuation extends Continuation2 {
    public TemplateEventCollector handler;
    public ContainerType containerType;
    public Object result;
    public int target;
    public final TemplateEventCollector this$0;

    public RenderContinuation(TemplateEventCollector templateEventCollector, ContinuationHandle continuationHandle) {
        super(continuationHandle);
        this.this$0 = templateEventCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit of target is set before render is re-entered with this object, and the lower
        // bits are left unchanged.
        this.target |= Integer.MIN_VALUE;
        return this.this$0.render(null, this);
    }
}
