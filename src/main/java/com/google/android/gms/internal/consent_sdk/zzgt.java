/*
 * Holds two strings and a bit mask, with one shared default instance zzb registered through
 * zzqm.zzz. zza() obtains a zzgs builder from that default.
 */
package com.google.android.gms.internal.consent_sdk;

public final class zzgt extends zzqm implements zzrr {

  private static final zzgt zzb;

  static {
    zzb = new zzgt();
    zzqm.zzz(zzgt.class, zzb);
  }

  private zzgt() {

  }

  /**
   * Bit mask of set fields, written by zzgs: 1 for zze, 2 for zzf.
   */
  int zzd;
  String zze = "";
  String zzf = "";

  public static zzgs zza() {
    return (zzgs)zzb.zzp();
  }

  @Override
  protected final Object zzb(int methodToInvoke, Object arg0, Object arg1) {
    // Selector 1 returns byte 1, 3 the zzw result, 4 a new empty instance, 5 a new builder and 6
    // the shared default; any other value, 2 included, throws NullPointerException.
    switch (methodToInvoke - 1) {
      case 0: return (byte) 1;
      case 2: {
        Object[] objects = new Object[] {
            "",
            "",
            ""
        };
        return zzw(zzb,
            "",
                    objects);
      }
      case 3:
        return new zzgt();
      case 4:
        return new zzgs(null);
      case 5:
        return zzb;
      default:
        throw null;
    }
  }

  static zzgt zzc() {
    return zzb;
  }
}
