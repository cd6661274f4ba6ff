/*
 * Holds an Object field zzf with an int zze written alongside it, a long zzg and a mask zzd, with
 * a shared default zzb registered through zzqm.zzz. zza() obtains a zzid builder from it. zzid.zza
 * fills zzf with a zzhc and zze with 38.
 */
package com.google.android.gms.internal.consent_sdk;

public final class zzif extends zzqm implements zzrr {

  private static final zzif zzb;

  static {
    zzb = new zzif();
    zzqm.zzz(zzif.class, zzb);
  }

  private zzif() {

  }

  /**
   * zzid.zza sets this to 38 whenever it stores a zzhc in zzf.
   */
  int zze;
  Object zzf;
  /**
   * Bit 1 marks zzg as set.
   */
  int zzd;
  long zzg;
  private int zzh;

  public static zzid zza() {
    return (zzid)zzb.zzp();
  }

  @Override
  protected final Object zzb(int methodToInvoke, Object arg0, Object arg1) {
    // Selector 1 gives byte 1, 3 the zzw result, 4 a new instance, 5 a zzid, 6 the default; any
    // other selector throws NullPointerException.
    switch (methodToInvoke - 1) {
      case 0: return (byte) 1;
      case 2: {
        // Alongside its strings, this table lists 23 classes, ending with zzhc, the type zzid.zza
        // stores in zzf.
        Object[] objects = new Object[] {
            "",
            "",
            "",
            zzla.class,
            "",
            zzlz.class,
            zziw.class,
            zzfa.class,
            zzkc.class,
            zzfo.class,
            zzic.class,
            zzfh.class,
            zzgg.class,
            zzjf.class,
            zzjo.class,
            zznp.class,
            zzlo.class,
            zzok.class,
            "",
            zzoh.class,
            zzme.class,
            zzgr.class,
            zznb.class,
            zzmx.class,
            zzfr.class,
            zzoo.class,
            zznu.class,
            zzhc.class
        };
        return zzw(zzb,
            "",
                    objects);
      }
      case 3:
        return new zzif();
      case 4:
        return new zzid(null);
      case 5:
        return zzb;
      default:
        throw null;
    }
  }

  static zzif zzc() {
    return zzb;
  }
}
