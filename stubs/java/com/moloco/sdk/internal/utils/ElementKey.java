// Stand-in for the Moloco SDK (not served): the key of its CoroutineContextElement.
package com.moloco.sdk.internal.utils;

import kotlin.coroutines.CoroutineContext;

public final class ElementKey implements CoroutineContext.Key<CoroutineContextElement> {
}
