/*
 * Message type whose default instance zze is registered with n8_2.h when the class loads; the q
 * switch returns or wraps it, and zza starts from x9.e.
 */
package com.google.android.libraries.play.games.internal;

public final class d1_2
  extends n8_2
  implements p9
{
  private static final d1_2 zze = new d1_2();
  
  static
  {
    n8_2.h(d1_2.class, zze);
  }
  
  private w8_2 zza = x9.e;
  
  // Dispatches the message operation selected by methodId; unknown operations yield null.
  @Override
  public final Object q(int methodId, n8_2 argument)
  {
    switch (methodId - 1)
    {
    case 0: 
      return Byte.valueOf((byte)1);
    case 2: 
      // Passed to y9 with zze, this array includes the class e1_2 among its entries.
      Object[] objects = { "", e1_2.class };
      return new y9(zze, "", objects);
    case 3: 
      return new d1_2();
    case 4: 
      return new o0_2(zze);
    case 5: 
      return zze;
    }
    return null;
  }
}
