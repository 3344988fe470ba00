/*
 * Immutable value holding a g2_2 action type and two m3 values, with equality, hashing and text
 * form all built from those three fields.
 */
package com.google.android.libraries.play.games.internal;

import builders.ComposerUtils;
import com.explorestack.protobuf.y3_2;
import text.ToStringHelper;

public final class BackgroundAnalyticsEventData
{
  public final g2_2 backgroundActionType;
  public final m3 extensions;
  public final m3 playExtensions;
  
  public BackgroundAnalyticsEventData(g2_2 backgroundActionType, m3 extensions, m3 playExtensions)
  {
    this.backgroundActionType = backgroundActionType;
    this.extensions = extensions;
    this.playExtensions = playExtensions;
  }
  
  @Override
  public final boolean equals(Object object)
  {
    if (object == this) {
      return true;
    }
    if (object instanceof BackgroundAnalyticsEventData)
    {
      BackgroundAnalyticsEventData other = (BackgroundAnalyticsEventData)object;
      // Equal only when all three fields are equal; the fields are dereferenced directly, so a
      // null field makes this throw.
      if ((this.backgroundActionType.equals(other.backgroundActionType)) && (this.extensions.equals(other.extensions)) && (this.playExtensions.equals(other.playExtensions))) {
        return true;
      }
    }
    return false;
  }
  
  @Override
  public final int hashCode()
  {
    // Folds each field's hash in turn with XOR and a multiply by 1000003, so objects that are
    // equal under equals get the same hash.
    return ((1000003 ^ this.backgroundActionType.hashCode()) * 1000003 ^ this.extensions.hashCode()) * 1000003 ^ this.playExtensions.hashCode();
  }
  
  @Override
  public final String toString()
  {
    String typeText = this.backgroundActionType.toString();
    String extensionsText = String.valueOf(this.extensions);
    String playExtensionsText = String.valueOf(this.playExtensions);
    // The y3_2.f result, plus one, only sets the builder's starting capacity; the appended text is
    // the same whatever it returns.
    int i = y3_2.f(typeText.length(), 63, extensionsText.length(), 17, playExtensionsText.length());
    StringBuilder builder = new StringBuilder(i + 1);
    ToStringHelper.appendAll(builder, "BackgroundAnalyticsEventData{backgroundActionType=", typeText, ", extensions=", extensionsText);
    return ComposerUtils.appendAndBuild(builder, ", playExtensions=", playExtensionsText, "}");
  }
}
