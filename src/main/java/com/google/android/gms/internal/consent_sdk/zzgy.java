/*
 * Holds an int, a long, a string and a presence mask, with a shared default instance zzb
 * registered through zzqm.zzz; zza() obtains a zzgx builder from it.
 */
package com.google.android.gms.internal.consent_sdk;

public final class zzgy extends zzqm implements zzrr {

  private static final zzgy zzb;

  static {
    zzb = new zzgy();
    zzqm.zzz(zzgy.class, zzb);
  }

  private zzgy() {

  }

  /**
   * Bit mask of set fields, written by zzgx: 1 zze, 2 zzf, 4 zzg.
   */
  int zzd;
  int zze;
  long zzg;
  String zzf = "";

  public static zzgx zza() {
    return (zzgx)zzb.zzp();
  }

  @Override
  protected final Object zzb(int methodToInvoke, Object arg0, Object arg1) {
    // Selector 1 gives byte 1, 3 the zzw result, 4 a new instance, 5 a zzgx, 6 the default; others
    // throw.
    switch (methodToInvoke - 1) {
      case 0: return (byte) 1;
      case 2: {
        Object[] objects = new Object[] {
            "",
            "",
            "",
            ""
        };
        return zzw(zzb,
            "",
                    objects);
      }
      case 3:
        return new zzgy();
      case 4:
        return new zzgx(null);
      case 5:
        return zzb;
      default:
        throw null;
    }
  }

  static zzgy zzc() {
    return zzb;
  }
}
