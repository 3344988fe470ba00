/*
 * A do-nothing b4_2 and n4_2: void methods ignore their arguments, and methods returning n4_2
 * return this same object, so chained calls keep going without effect.
 */
package com.google.android.libraries.play.games.internal;

public final class d4_2
  implements b4_2, n4_2
{
  @Override
  public final void zzq() {}
  
  @Override
  public final n4_2 a(int value, String first, String second, String third)
  {
    return this;
  }
  
  @Override
  public final void b(int value, String text) {}
  
  @Override
  public final n4_2 c(Exception exception)
  {
    return this;
  }
  
  @Override
  public final void zzr(String text) {}
  
  @Override
  public final n4_2 zzp()
  {
    return this;
  }
}
