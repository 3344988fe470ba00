/*
 * Message type with one shared default instance, registered with n8_2.h when the class loads, and
 * an operation switch that returns that instance, new instances or helper objects.
 */
package com.google.android.libraries.play.games.internal;

public final class cf_2
  extends n8_2
  implements p9
{
  private static final cf_2 zzf = new cf_2();
  
  static
  {
    n8_2.h(cf_2.class, zzf);
  }
  
  private int zza;
  private String zze = "";
  
  // Dispatches the message operation selected by methodId; unknown operations yield null.
  @Override
  public final Object q(int methodId, n8_2 argument)
  {
    // Cases are methodId minus one, so methodId 1 gives the byte 1, methodId 2 falls through to
    // null, and methodId 4 gives a fresh instance rather than the shared one.
    switch (methodId - 1)
    {
    case 0: 
      return Byte.valueOf((byte)1);
    case 2: 
      Object[] objects = { "", "" };
      return new y9(zzf, "", objects);
    case 3: 
      return new cf_2();
    case 4: 
      return new ne_2(zzf);
    case 5: 
      return zzf;
    }
    return null;
  }
}
