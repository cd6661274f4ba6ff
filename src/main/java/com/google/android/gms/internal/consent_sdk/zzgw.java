/*
 * Holds two ints, two strings and a presence mask, with a shared default instance zzb registered
 * through zzqm.zzz. zza() obtains a zzgv builder from it.
 */
package com.google.android.gms.internal.consent_sdk;

public final class zzgw extends zzqm implements zzrr {

  private static final zzgw zzb;

  static {
    zzb = new zzgw();
    zzqm.zzz(zzgw.class, zzb);
  }

  private zzgw() {

  }

  /**
   * Bit mask of set fields, written by zzgv: 1 zze, 2 zzf, 4 zzg, 8 zzh.
   */
  int zzd;
  int zze;
  int zzh;
  String zzf = "";
  String zzg = "";

  public static zzgv zza() {
    return (zzgv)zzb.zzp();
  }

  @Override
  protected final Object zzb(int methodToInvoke, Object arg0, Object arg1) {
    // Selector 1 returns byte 1, 3 the zzw result, 4 a new instance, 5 a new zzgv, 6 the default;
    // anything else throws NullPointerException.
    switch (methodToInvoke - 1) {
      case 0: return (byte) 1;
      case 2: {
        Object[] objects = new Object[] {
            "",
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
        return new zzgw();
      case 4:
        return new zzgv(null);
      case 5:
        return zzb;
      default:
        throw null;
    }
  }

  static zzgw zzc() {
    return zzb;
  }
}
