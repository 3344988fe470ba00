/*
 * Public abstract identifier made of a version string and a long id, created only through create,
 * with zza assembling a y_2 value from both parts via an i8_2 builder.
 */
package com.google.android.libraries.play.games.inputmapping.datamodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.libraries.play.games.internal.i8_2;
import com.google.android.libraries.play.games.internal.y_2;

@KeepForSdk
public abstract class InputIdentifier {
    @KeepForSdk
    @NonNull
    public static InputIdentifier create(@Nullable String versionString, long uniqueId) {
        // A null version becomes "", so create(null, 5) equals create("", 5) and the value class
        // never holds null.
        if (versionString == null) versionString = "";
        return new AutoValue_InputIdentifier(versionString, uniqueId);
    }

    @NonNull
    @KeepForSdk
    public abstract long uniqueId();

    @NonNull
    @KeepForSdk
    public abstract String versionString();

    /**
     * Passes the version string and then the id to y_2 methods, calling b() before each, and
     * returns g() as y_2.
     */
    public final y_2 zza() {
        i8_2 protoBuilder = y_2.y();
        String versionString = versionString();
        protoBuilder.b();
        y_2.A((y_2) protoBuilder.c, versionString);
        long uniqueId = uniqueId();
        protoBuilder.b();
        y_2.B((y_2) protoBuilder.c, uniqueId);
        return (y_2) protoBuilder.g();
    }
}
