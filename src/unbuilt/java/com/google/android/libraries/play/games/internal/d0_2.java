/*
 * Message type whose single default instance zzg is registered with n8_2.h at class load and is
 * then returned or wrapped by the q operation switch; zzf starts from p8_2.e.
 */
package com.google.android.libraries.play.games.internal;

public final class d0_2
  extends n8_2
  implements p9
{
  private static final d0_2 zzg = new d0_2();
  
  static
  {
    n8_2.h(d0_2.class, zzg);
  }
  
  private int zza;
  private int zze;
  private s8_2 zzf = p8_2.e;
  
  // Dispatches the message operation selected by methodId; unknown operations yield null.
  @Override
  public final Object q(int methodId, n8_2 argument)
  {
    switch (methodId - 1)
    {
    case 0: 
      return Byte.valueOf((byte)1);
    case 2: 
      // This array, given to y9 with zzg, also carries e_2.m among its entries.
      Object[] objects = { "", "", e_2.m, "" };
      return new y9(zzg, "", objects);
    case 3: 
      return new d0_2();
    case 4: 
      return new c_2(zzg);
    case 5: 
      return zzg;
    }
    return null;
  }
}
