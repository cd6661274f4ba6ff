/*
 * Builder that fills the zzgt held in the inherited zza field; each setter calls zzm() first,
 * stores a string and sets its bit in zzgt.zzd.
 */
package com.google.android.gms.internal.consent_sdk;

public final class zzgs extends zzqj implements zzrr {
  private zzgs() { super(zzgt.zzc()); }
  zzgs(zzhb marker) {
    super(zzgt.zzc());
  }

  public final zzgs zza(String value) {
    zzm();
    // getClass() throws NullPointerException on a null value before it is stored.
    value.getClass();
    ((zzgt) zza).zzd |= 1;

    ((zzgt) zza).zze = value;
    return this;
  }

  public final zzgs zzb(String value) {
    zzm();
    value.getClass();
    ((zzgt) zza).zzd |= 2;

    ((zzgt) zza).zzf = value;
    return this;
  }
}
