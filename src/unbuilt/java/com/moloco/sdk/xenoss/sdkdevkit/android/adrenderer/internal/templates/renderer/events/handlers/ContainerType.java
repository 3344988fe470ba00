/*
 * Three container kinds, each tied to a fixed string id; DEFAULT is a shared MediaHandler of kind
 * 0.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers;

public enum ContainerType {
    VIDEO("videoContainer"),
    MRAID("mraidContainer"),
    STATIC("staticContainer");

    public static final MediaHandler DEFAULT = new MediaHandler(0, false);
    public final String id;

    ContainerType(String str) {
        this.id = str;
    }
}
