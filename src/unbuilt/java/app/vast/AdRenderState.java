/*
 * Ad object that holds a renderer result and builds its AdState lazily, on the first getState call
 * rather than in the constructor.
 */
package app.vast;

import androidx.lifecycle.u0_2;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.k_2;

import app.animation.FontFamilyResult;

import zr.Lazy2;
import zr.LazyHolder;
import zr.LazyMode;

public final class AdRenderState extends k_2 {
    public final FontFamilyResult renderer;
    public final Object state;

    public AdRenderState(String str, FontFamilyResult fontFamilyResult) {
        super(str);
        // The getClass calls act as null checks on both arguments before they are stored.
        str.getClass();
        fontFamilyResult.getClass();
        this.renderer = fontFamilyResult;
        this.state = LazyHolder.lazy(LazyMode.PUBLICATION, new u0_2(this, 27));
    }

    public final AdState getState() {
        // The lazy holder runs its initializer on first access and returns the stored value on
        // later calls.
        return (AdState) ((Lazy2) this.state).getValue();
    }
}
