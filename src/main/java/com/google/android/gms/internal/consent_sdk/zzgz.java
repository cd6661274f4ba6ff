/*
 * Builder for zzha; its one setter sets bit 1 in zzha.zzd and stores an empty string in zze.
 */
package com.google.android.gms.internal.consent_sdk;

public final class zzgz extends zzqj implements zzrr {
  private zzgz() { super(zzha.zzc()); }
  zzgz(zzhb marker) {
    super(zzha.zzc());
  }

  // The argument is ignored.
  public final zzgz zza(String version) {
    zzm();
    ((zzha) zza).zzd |= 1;
    ((zzha) zza).zze = "";
    return this;
  }
}
