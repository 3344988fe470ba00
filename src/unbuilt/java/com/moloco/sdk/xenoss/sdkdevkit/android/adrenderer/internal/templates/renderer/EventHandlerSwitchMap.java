/*
 * Builds a table that maps each ContainerType ordinal to a small case number.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.ContainerType;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.MediaHandler;

public abstract class EventHandlerSwitchMap {
    public static final int[] $SwitchMap$com$moloco$sdk$xenoss$sdkdevkit$android$adrenderer$internal$templates$renderer$events$handlers$ContainerType;

    static {
        // There is one slot per constant: MRAID (ordinal 1) gets 1, VIDEO (ordinal 0) gets 2, and
        // STATIC keeps the default 0.
        int[] iArr = new int[ContainerType.values().length];
        // Each entry sits in its own try, so a NoSuchFieldError leaves only that slot at 0 while
        // the other entries are still filled in.
        try {
            MediaHandler companion = ContainerType.DEFAULT;
            iArr[1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            MediaHandler companion = ContainerType.DEFAULT;
            iArr[0] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$moloco$sdk$xenoss$sdkdevkit$android$adrenderer$internal$templates$renderer$events$handlers$ContainerType = iArr;
    }
}
