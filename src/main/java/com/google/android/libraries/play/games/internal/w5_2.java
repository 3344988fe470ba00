/*
 * Empty abstract base type that declares no members of its own.
 */
package com.google.android.libraries.play.games.internal;

public abstract class w5_2 {
}
