#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into <target>/aar, puts their classes on the class path (the
# output directory), and links the app's resources with theirs by Debian's aapt: R.java for the
# manifest package, com.telrozo.core and each library package (same ids), and a resources APK that
# Robolectric loads through test_config.properties.
set -euo pipefail
T=$1
B=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
pkgs="com.telrozo.core:com.facebook"
res=()
for a in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$a" .aar)"
  if [ ! -d "$d" ]; then
    unzip -q -o "$a" -d "$d"
    # aapt1 rejects <id name="x"/>
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
  fi
  if [ ! -f "$d/.unpacked" ]; then
    [ -f "$d/classes.jar" ] && unzip -qq -o "$d/classes.jar" -d "$T/classes"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d "$T/classes"; done
    touch "$d/.unpacked"
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" "${res[@]}" --extra-packages "$pkgs" -I "$FRAMEWORK" -F "$T/app.ap_" >/dev/null
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=rugby.league.live
PROPS
