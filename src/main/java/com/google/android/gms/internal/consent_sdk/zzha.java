/*
 * Holds one string and a presence mask, with a shared default instance zzb registered through
 * zzqm.zzz in the static initializer. zza() obtains a zzgz builder from that default.
 */
package com.google.android.gms.internal.consent_sdk;

public final class zzha extends zzqm implements zzrr {

  private static final zzha zzb;

  static {
    zzb = new zzha();
    zzqm.zzz(zzha.class, zzb);
  }

  private zzha() {

  }

  /**
   * Bit 1 marks zze as set.
   */
  int zzd;
  String zze = "";

  public static zzgz zza() {
    return (zzgz)zzb.zzp();
  }

  @Override
  protected final Object zzb(int methodToInvoke, Object arg0, Object arg1) {
    // Selector 1 gives byte 1, 3 the zzw result, 4 a new instance, 5 a zzgz, 6 the default; others
    // throw NullPointerException.
    switch (methodToInvoke - 1) {
      case 0: return (byte) 1;
      case 2: {
        Object[] objects = new Object[] {
            "",
            ""
        };
        return zzw(zzb,
            "",
                    objects);
      }
      case 3:
        return new zzha();
      case 4:
        return new zzgz(null);
      case 5:
        return zzb;
      default:
        throw null;
    }
  }

  static zzha zzc() {
    return zzb;
  }
}
