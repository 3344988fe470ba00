/*
 * Keeps one z9 schema per message class in the process-wide instance c. Lookups check the
 * concurrent map b first. On a miss, the factory a supplies a y9 descriptor for the class, and its
 * flag bits together with whether the class extends n8_2 pick how the schema is built. The result
 * is published with putIfAbsent. A null class, an unsupported class or missing extension support
 * is reported through a_2.l or Logger2, and the method returns null instead of a schema.
 */
package com.google.android.libraries.play.games.internal;

import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentHashMap;

import logging.Logger2;

public final class w9 {
    public static final w9 c = new w9();
    public final ConcurrentHashMap b = new ConcurrentHashMap<>();
    public final i9_2 a = new i9_2(0);

    // Returns the cached schema for the message class, creating and caching it on first use.
    public final z9 a(Class messageType) {
        Charset charset = x8_2.a;
        // A null class skips all caching and goes straight to the a_2.l report at the end.
        if (messageType != null) {
            ConcurrentHashMap cache = this.b;
            z9 schema = (z9) cache.get(messageType);
            if (schema == null) {
                i9_2 factory = this.a;
                factory.getClass();
                Class messageClass = aa_2.a;
                // A class is accepted if it extends n8_2, or if aa_2.a is null, or if it is
                // assignable to aa_2.a; otherwise an illegal argument is reported and null is
                // returned.
                if (!n8_2.class.isAssignableFrom(messageType)) {
                    Class otherMessageClass = aa_2.a;
                    if (otherMessageClass != null && !otherMessageClass.isAssignableFrom(messageType)) {
                        Logger2.reportIllegalArgument("Message classes must extend GeneratedMessage or GeneratedMessageLite");
                        return null;
                    }
                }
                y9 info = ((h9_2) factory.b).zzc(messageType);
                int flags = info.d;
                r7_2 defaultMessage = info.a;
                z9 created;
                // Flag bit 2 takes priority. With flags = 3 this branch builds an s9 from the
                // default message, whatever bit 1 says.
                if ((flags & 2) == 2) {
                    // n8_2 subclasses pair aa_2.d with d8_2.a; other classes pair aa_2.b with
                    // d8_2.b, which must be non-null.
                    if (n8_2.class.isAssignableFrom(messageType)) {
                        ia fieldAccess = aa_2.d;
                        c8_2 extensions = d8_2.a;
                        created = new s9(fieldAccess, extensions, defaultMessage);
                    } else {
                        ia fieldAccess = aa_2.b;
                        c8_2 extensions = d8_2.b;
                        if (extensions == null) {
                            Logger2.reportIllegalState("Protobuf runtime is not correctly loaded.");
                            return null;
                        }
                        created = new s9(fieldAccess, extensions, defaultMessage);
                    }
                } else if (n8_2.class.isAssignableFrom(messageType)) {
                    // Bit 1 decides whether extension support d8_2.a is handed to r9.w or null is
                    // passed instead. For example, flags = 1 on an n8_2 subclass passes d8_2.a.
                    if ((info.d & 1) == 1) {
                        int instantiatorMarker = u9.a;
                        e9_2 listAccess = f9_2.b;
                        ia fieldAccess = aa_2.d;
                        c8_2 extensions = d8_2.a;
                        int mapMarker = n9_2.a;
                        created = r9.w(info, listAccess, fieldAccess, extensions);
                    } else {
                        int instantiatorMarker = u9.a;
                        e9_2 listAccess = f9_2.b;
                        ia fieldAccess = aa_2.d;
                        int mapMarker = n9_2.a;
                        created = r9.w(info, listAccess, fieldAccess, null);
                    }
                } else if ((info.d & 1) == 1) {
                    int instantiatorMarker = u9.a;
                    d9_2 listAccess = f9_2.a;
                    ia fieldAccess = aa_2.b;
                    c8_2 extensions = d8_2.b;
                    if (extensions == null) {
                        Logger2.reportIllegalState("Protobuf runtime is not correctly loaded.");
                        return null;
                    }
                    int mapMarker = n9_2.a;
                    created = r9.w(info, listAccess, fieldAccess, extensions);
                } else {
                    int instantiatorMarker = u9.a;
                    d9_2 listAccess = f9_2.a;
                    // Without bit 1 these classes use aa_2.c, not aa_2.b.
                    ia fieldAccess = aa_2.c;
                    int mapMarker = n9_2.a;
                    created = r9.w(info, listAccess, fieldAccess, null);
                }
                // If another thread cached a schema first, that one is returned and the new one is
                // dropped, so each class maps to one schema.
                z9 existing = (z9) cache.putIfAbsent(messageType, created);
                if (existing == null) {
                    return created;
                }
                return existing;
            }
            return schema;
        }
        com.mbridge.msdk.config.component.log.a_2.l("messageType");
        return null;
    }
}
