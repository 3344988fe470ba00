/*
 * Mutable holder for two CallbackHandler references, both null until assigned.
 */
package app.http;

import app.painter.CallbackHandler;

public final class FieldPair {
    public CallbackHandler first, second;
}
