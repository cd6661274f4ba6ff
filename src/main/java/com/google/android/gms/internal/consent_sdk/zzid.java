/*
 * Builder for zzif: zza stores a zzhc in zzf and sets zze to 38, while zzb stores a long in zzg
 * and sets bit 1 of zzd.
 */
package com.google.android.gms.internal.consent_sdk;

public final class zzid extends zzqj implements zzrr {
  private zzid() { super(zzif.zzc()); }
  zzid(zzie marker) {
    super(zzif.zzc());
  }

  public final zzid zza(zzhc value) {
    zzm();
    value.getClass();
    ((zzif) zza).zzf = value;
    ((zzif) zza).zze = 38;
    return this;
  }

  public final zzid zzb(long value) {
    zzm();
    ((zzif) zza).zzd |= 1;
    ((zzif) zza).zzg = value;
    return this;
  }
}
