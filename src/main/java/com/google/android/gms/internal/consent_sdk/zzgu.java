/*
 * Builder for zzhc that sets its nested zzgy, zzha, zzgw and zzgt parts and a string, and appends
 * strings to the list zzj. Each singular setter marks its field in zzhc.zzd: 1 zze, 2 zzf, 4 zzg,
 * 8 zzh, 16 zzi.
 */
package com.google.android.gms.internal.consent_sdk;

public final class zzgu extends zzqj implements zzrr {
  private zzgu() { super(zzhc.zzc()); }
  zzgu(zzhb marker) {
    super(zzhc.zzc());
  }

  public final zzgu zza(String value) {
    zzm();
    value.getClass();
    zzqr tags = ((zzhc) zza).zzj;

    // When zzc() on the list reports false, the list is replaced by zzd called with twice its size
    // (6 for 3 entries) before the add.
    if (!tags.zzc()) {
      int size = tags.size();
      ((zzhc) zza).zzj = tags.zzd(size + size);
    }

    ((zzhc) zza).zzj.add(value);
    return this;
  }

  public final zzgu zzb(String tag) {
    // zzb and zzc skip the getClass() null check, so a null argument is stored as is.
    zzm();
    ((zzhc) zza).zzd |= 2;

    ((zzhc) zza).zzf = tag;
    return this;
  }

  public final zzgu zzc(zzgt value) {
    zzm();

    ((zzhc) zza).zzi = value;
    ((zzhc) zza).zzd |= 16;
    return this;
  }

  public final zzgu zzd(zzgw value) {
    zzm();
    value.getClass();
    ((zzhc) zza).zzh = value;
    ((zzhc) zza).zzd |= 8;
    return this;
  }

  public final zzgu zze(zzgy value) {
    zzm();
    value.getClass();
    ((zzhc) zza).zze = value;
    ((zzhc) zza).zzd |= 1;
    return this;
  }

  public final zzgu zzf(zzha version) {
    zzm();
    version.getClass();
    ((zzhc) zza).zzg = version;
    ((zzhc) zza).zzd |= 4;
    return this;
  }
}
