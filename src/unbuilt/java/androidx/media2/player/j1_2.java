/*
 * Keeps four track entries and a track selector that starts from
 * DefaultTrackSelector$Parameters.C. a(int) maps a track type to the TrackInfo of the entry held
 * for it, or to null. The constructor clears the entries, sets n to -1 and installs a copy of the
 * defaults with a few values changed.
 */
package androidx.media2.player;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.media2.common.MediaItem;
import androidx.media2.common.SessionPlayer$TrackInfo;
import androidx.media2.exoplayer.external.trackselection.DefaultTrackSelector$Parameters;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.e_2;

import selection.ParameterSelector;

import java.util.HashMap;
import java.util.Map;

public final class j1_2 {
    public final f1_2 c;
    public boolean i;
    public int a;
    public MediaItem b;
    public int n;
    public final ParameterSelector d;
    public i1_2 j;
    public i1_2 k;
    public i1_2 l;
    public h1_2 m;
    public final SparseArray e = new SparseArray();
    public final SparseArray f = new SparseArray();
    public final SparseArray g = new SparseArray();
    public final SparseArray h = new SparseArray();

    /**
     * Type 1 reads k, 2 reads j, 4 reads m and 5 reads l; any other type, or an entry that is
     * still null, yields null.
     */
    public final SessionPlayer$TrackInfo a(int i) {
        if (i != 1) {
            if (i != 2) {
                if (i != 4) {
                    if (i == 5) {
                        i1_2 trackEntry = this.l;
                        if (trackEntry != null) {
                            return trackEntry.b;
                        }
                    }
                } else {
                    i1_2 metadataEntry = this.m;
                    if (metadataEntry != null) {
                        return metadataEntry.b;
                    }
                }
            } else {
                i1_2 trackEntry2 = this.j;
                if (trackEntry2 != null) {
                    return trackEntry2.b;
                }
            }
        } else {
            i1_2 trackEntry3 = this.k;
            if (trackEntry3 != null) {
                return trackEntry3.b;
            }
        }
        return null;
    }

    public j1_2(f1_2 callback) {
        this.c = callback;
        // The selector is created with C and then given the adjusted parameters at the end of the
        // constructor.
        ParameterSelector selector = new ParameterSelector(DefaultTrackSelector$Parameters.C, new e_2(7, false));
        this.d = selector;
        this.j = null;
        this.k = null;
        this.l = null;
        this.m = null;
        this.n = -1;
        SparseArray overrides = new SparseArray();
        DefaultTrackSelector$Parameters defaults = DefaultTrackSelector$Parameters.C;
        SparseArray defaultOverrides = defaults.A;
        // Each override map is copied into a new HashMap, so later edits to the copies leave the
        // maps held by C untouched.
        for (int i = 0; i < defaultOverrides.size(); i++) {
            int keyAt = defaultOverrides.keyAt(i);
            Map map = (Map) defaultOverrides.valueAt(i);
            overrides.put(keyAt, new HashMap(map));
        }
        // The boolean array is cloned for the same reason, and key 3 is set to true in the clone.
        SparseBooleanArray clone = defaults.B.clone();
        if (!clone.get(3)) {
            clone.put(3, true);
        }
        // Every other value comes from C unchanged, except a literal true passed between
        // defaults.c and defaults.e.
        selector.setParameters(new DefaultTrackSelector$Parameters(defaults.g, defaults.h, defaults.i, defaults.j, defaults.k, defaults.l, defaults.m, defaults.n, defaults.o, defaults.p, defaults.b, defaults.q, defaults.r, defaults.s, defaults.t, defaults.u, defaults.v, defaults.c, true, defaults.e, defaults.w, defaults.x, defaults.y, defaults.z, overrides, clone));
    }
}
