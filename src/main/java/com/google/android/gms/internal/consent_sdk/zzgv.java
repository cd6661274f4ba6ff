/*
 * Builder for zzgw that sets two strings and two ints, marking each in zzgw.zzd: 1 zze, 2 zzf, 4
 * zzg, 8 zzh.
 */
package com.google.android.gms.internal.consent_sdk;

public final class zzgv extends zzqj implements zzrr {
  private zzgv() { super(zzgw.zzc()); }
  zzgv(zzhb marker) {
    super(zzgw.zzc());
  }

  public final zzgv zza(int value) {
    zzm();
    ((zzgw) zza).zzd |= 8;
    ((zzgw) zza).zzh = value;
    return this;
  }

  public final zzgv zzb(String value) {
    zzm();
    // A null string throws here, after zzm() has already run.
    value.getClass();
    ((zzgw) zza).zzd |= 4;
    ((zzgw) zza).zzg = value;
    return this;
  }

  public final zzgv zzc(String value) {
    zzm();
    value.getClass();
    ((zzgw) zza).zzd |= 2;
    ((zzgw) zza).zzf = value;
    return this;
  }

  // The argument is ignored; the stored value is always 1.
  public final zzgv zzd(int value) {
    zzm();
    ((zzgw) zza).zze = 1;
    ((zzgw) zza).zzd |=  1;
    return this;
  }

}
