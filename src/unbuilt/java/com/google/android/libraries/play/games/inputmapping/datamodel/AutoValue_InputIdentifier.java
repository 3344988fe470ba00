/*
 * Immutable value made of a version string and a long id, with equality, hashing and text based on
 * both. The constructor stores the string as given, and equals, hashCode and toString dereference
 * it, so InputIdentifier.create, which turns a null version into "", is the route that keeps it
 * non-null.
 */
package com.google.android.libraries.play.games.inputmapping.datamodel;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

final class AutoValue_InputIdentifier extends InputIdentifier {
    private final String zza;
    private final long zzb;

    public AutoValue_InputIdentifier(String str, long j) {
        this.zza = str;
        this.zzb = j;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof InputIdentifier) {
            InputIdentifier inputIdentifier = (InputIdentifier) obj;
            if (this.zza.equals(inputIdentifier.versionString()) && this.zzb == inputIdentifier.uniqueId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long j = this.zzb;
        // The long is folded to an int by XORing its high and low 32 bits, as Long.hashCode does,
        // then combined with the string hash.
        return (this.zza.hashCode() ^ 1000003) * 1000003 ^ ((int) (j ^ (j >>> 32)));
    }

    @Override
    public final String toString() {
        String str = this.zza;
        long j = this.zzb;
        // 41 is the length of the two literals, "InputIdentifier{versionString=" (30) and ",
        // uniqueId=" (11).
        StringBuilder sb = new StringBuilder(str.length() + 41 + String.valueOf(j).length());
        sb.append("InputIdentifier{versionString=");
        sb.append(str);
        sb.append(", uniqueId=");
        sb.append(j);
        sb.append("}");
        return sb.toString();
    }

    @Override
    @NonNull
    @KeepForSdk
    public long uniqueId() {
        return this.zzb;
    }

    @Override
    @NonNull
    @KeepForSdk
    public String versionString() {
        return this.zza;
    }
}
