/*
 * Bridges SurfaceTexture frame callbacks onto a Handler's thread: onFrameAvailable posts this
 * object, and run then latches the newest frame with updateTexImage. The caller assigns
 * surfaceTexture and the EGL display, surface and context fields, and can use CONFIG_ATTRIBS and
 * the one-slot textureIds array when setting up GL.
 */
package app.util;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;

public final class TextureFrameListener implements SurfaceTexture.OnFrameAvailableListener, Runnable {
    /**
     * Attribute/value pairs ended by EGL_NONE, asking for an ES2-renderable window config with
     * 8-bit RGBA and no depth buffer.
     */
    public static final int[] CONFIG_ATTRIBS = {
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_DEPTH_SIZE, 0,
            EGL14.EGL_CONFIG_CAVEAT, EGL14.EGL_NONE,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT,
            EGL14.EGL_NONE
    };
    public final int[] textureIds;
    public final Handler handler;
    public SurfaceTexture surfaceTexture;
    public EGLDisplay display;
    public EGLSurface surface;
    public EGLContext context;

    public TextureFrameListener(final Handler handler) {
        this.handler = handler;
        textureIds = new int[1];
    }

    @Override
    public final void onFrameAvailable(final SurfaceTexture texture) {
        // Posting moves updateTexImage onto the handler thread, which must be the one holding the
        // GL context.
        handler.post(this);
    }

    @Override
    public final void run() {
        // Read once into a local so a field reset between check and use cannot cause a null call.
        SurfaceTexture texture = surfaceTexture;
        if (texture != null) {
            try {
                texture.updateTexImage();
            } catch (RuntimeException ignored) {
                // update failures are ignored
            }
        }
    }
}
