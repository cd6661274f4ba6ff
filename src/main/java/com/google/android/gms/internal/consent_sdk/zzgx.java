/*
 * Builder for zzgy that sets a string, a long and an int, flagging each in zzgy.zzd: 1 zze, 2 zzf,
 * 4 zzg.
 */
package com.google.android.gms.internal.consent_sdk;

public final class zzgx extends zzqj implements zzrr {
  private zzgx() { super(zzgy.zzc()); }
  zzgx(zzhb marker) {
    super(zzgy.zzc());
  }

  public final zzgx zza(String value) {
    zzm();
    ((zzgy) zza).zzd |= 2;
    ((zzgy) zza).zzf = value;
    return this;
  }

  public final zzgx zzb(long value) {
    zzm();
    ((zzgy) zza).zzd |= 4;
    ((zzgy) zza).zzg = value;
    return this;
  }

  public final zzgx zzc(int kind) {
    zzm();
    ((zzgy) zza).zze = kind - 2;
    ((zzgy) zza).zzd |= 1;
    return this;
  }
}
