/*
 * Immutable value pairing a label with an InputIdentifier and a list of input groups, with equals,
 * hashCode and toString all over those three values. The constructor refuses nulls, and equals
 * reads any InputContext through its accessors, so it can match other subclasses too.
 */
package com.google.android.libraries.play.games.inputmapping.datamodel;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.mbridge.msdk.config.component.log.a_2;

import java.util.List;

final class AutoValue_InputContext extends InputContext {
    private final String zza;
    private final InputIdentifier zzb;
    private final List zzc;

    /**
     * Checks run in order label, id, groups; for the first null, a_2.l is called with its message
     * and then "throw null" raises a NullPointerException.
     */
    public AutoValue_InputContext(String str, InputIdentifier ii, List list) {
        if (str == null) {
            a_2.l("Null localizedContextLabel");
            throw null;
        } else {
            this.zza = str;
            if (ii == null) {
                a_2.l("Null inputContextId");
                throw null;
            } else {
                this.zzb = ii;
                if (list == null) {
                    a_2.l("Null activeRemappingGroups");
                    throw null;
                } else {
                    this.zzc = list;
                }
            }
        }
    }


    @Override
    @NonNull
    @KeepForSdk
    public List<InputGroup> activeRemappingGroups() {
        // Returns the very list given to the constructor, not a copy.
        return this.zzc;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof InputContext) {
            InputContext inputContext = (InputContext) obj;
            if (this.zza.equals(inputContext.localizedContextLabel()) && this.zzb.equals(inputContext.inputContextId()) && this.zzc.equals(inputContext.activeRemappingGroups())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the three hashes by XOR with 1000003 and multiplying by it, with int overflow
        // wrapping; equal fields therefore give equal hashes, matching equals.
        return ((((this.zza.hashCode() ^ 1000003) * 1000003) ^ this.zzb.hashCode()) * 1000003) ^ this.zzc.hashCode();
    }

    @Override
    @NonNull
    @KeepForSdk
    public InputIdentifier inputContextId() {
        return this.zzb;
    }

    @Override
    @NonNull
    @KeepForSdk
    public String localizedContextLabel() {
        return this.zza;
    }

    @Override
    public final String toString() {
        String label = this.zza;
        String valueOf = this.zzb.toString();
        String valueOf2 = this.zzc.toString();
        // 52 covers the first two literals (35 + 17 characters) and 24 the third; this is only the
        // initial capacity, and the builder grows if more is needed.
        StringBuilder sb = new StringBuilder(label.length() + 52 + valueOf.length() + 24 + valueOf2.length());
        sb.append("InputContext{localizedContextLabel=");
        sb.append(label);
        sb.append(", inputContextId=");
        sb.append(valueOf);
        sb.append(", activeRemappingGroups=");
        sb.append(valueOf2);
        sb.append("}");
        return sb.toString();
    }
}
