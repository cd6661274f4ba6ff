/*
 * Holds a string, a list of strings and four nested objects of types zzgy, zzha, zzgw and zzgt,
 * filled through the zzgu builder that zza() obtains. The shared default zzb is registered through
 * zzqm.zzz.
 */
package com.google.android.gms.internal.consent_sdk;

public final class zzhc extends zzqm implements zzrr {

  private static final zzhc zzb;

  static {
    zzb = new zzhc();
    zzqm.zzz(zzhc.class, zzb);
  }

  private zzhc() {

  }

  /**
   * Mask bits set by zzgu: 1 zze, 2 zzf, 4 zzg, 8 zzh, 16 zzi.
   */
  int zzd;
  zzgy zze;
  zzha zzg;
  zzgw zzh;
  zzgt zzi;
  String zzf = "";
  /**
   * zzgu.zza replaces this list before appending whenever its zzc() is false.
   */
  zzqr zzj = zzqm.zzt();

  public static zzgu zza() {
    return (zzgu)zzb.zzp();
  }

  @Override
  protected final Object zzb(int methodToInvoke, Object arg0, Object arg1) {
    // Selector 1 gives byte 1, 3 the zzw result, 4 a new instance, 5 a zzgu, 6 the default; others
    // throw.
    switch (methodToInvoke - 1) {
      case 0: return (byte) 1;
      case 2: {
        Object[] objects = new Object[] {
            "",
            "",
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
        return new zzhc();
      case 4:
        return new zzgu(null);
      case 5:
        return zzb;
      default:
        throw null;
    }
  }

  static zzhc zzc() {
    return zzb;
  }
}
