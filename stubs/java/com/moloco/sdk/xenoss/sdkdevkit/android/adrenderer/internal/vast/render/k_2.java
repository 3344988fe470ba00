// Stand-in for the Moloco SDK's VAST ad (not in the build; named k_2 in the recovered code):
// app.vast.AdEventListener receives it and AdEventLogger reads its logger a.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render;

public class k_2 {
    public Object a;
}
