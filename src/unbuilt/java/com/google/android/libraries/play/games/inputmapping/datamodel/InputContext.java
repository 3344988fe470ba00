/*
 * Public abstract form of an input context, with factories that both return AutoValue_InputContext
 * and abstract accessors for the label, identifier and groups. zza assembles an sa_2 value from
 * those accessors through the i8_2 builder obtained from sa_2.w().
 */
package com.google.android.libraries.play.games.inputmapping.datamodel;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.libraries.play.games.internal.i8_2;
import com.google.android.libraries.play.games.internal.sa_2;
import com.google.android.libraries.play.games.internal.se_2;
import com.google.android.libraries.play.games.internal.y_2;

import java.util.Iterator;
import java.util.List;

@KeepForSdk
public abstract class InputContext {
    @KeepForSdk
    @NonNull
    public static InputContext create(@NonNull String localizedContextLabel, long uniqueId,
            @NonNull List<InputGroup> activeRemappingGroups) {
        // The id-only factory uses an empty version string, so create("x", 7, groups) equals
        // create("x", InputIdentifier.create("", 7), groups).
        InputIdentifier inputContextId = InputIdentifier.create("", uniqueId);
        return new AutoValue_InputContext(localizedContextLabel, inputContextId,
                activeRemappingGroups);
    }

    @KeepForSdk
    @NonNull
    public static InputContext create(@NonNull String localizedContextLabel,
            @NonNull InputIdentifier inputContextId,
            @NonNull List<InputGroup> activeRemappingGroups) {
        return new AutoValue_InputContext(localizedContextLabel, inputContextId,
                activeRemappingGroups);
    }

    @NonNull
    @KeepForSdk
    public abstract List<InputGroup> activeRemappingGroups();

    @NonNull
    @KeepForSdk
    public abstract InputIdentifier inputContextId();

    @NonNull
    @KeepForSdk
    public abstract String localizedContextLabel();

    /**
     * Handles each group in list order, then the label, then the identifier, calling b() on the
     * builder before each and passing its c field to the matching sa_2 method; the result of g()
     * is returned as sa_2.
     */
    public final sa_2 zza() {
        i8_2 protoBuilder = sa_2.w();
        Iterator<InputGroup> itr = activeRemappingGroups().iterator();
        while (itr.hasNext()) {
            se_2 inputGroupProto = itr.next().zza();
            protoBuilder.b();
            sa_2.z((sa_2) protoBuilder.c, inputGroupProto);
        }
        String localizedContextLabel = localizedContextLabel();
        protoBuilder.b();
        sa_2.x((sa_2) protoBuilder.c, localizedContextLabel);
        y_2 inputContextIdProto = inputContextId().zza();
        protoBuilder.b();
        sa_2.y((sa_2) protoBuilder.c, inputContextIdProto);
        return (sa_2) protoBuilder.g();
    }
}
