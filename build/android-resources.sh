#!/bin/bash
# Unpacks the AARs that Maven copied into BUILD/aars (classes onto the class path, res/ for linking) and
# links the app's resources with Debian's aapt: R for the app and every library package, and the
# resource APK that Robolectric reads through com/android/tools/test_config.properties.
set -e
BD="$1"; SRC="$(cd "$(dirname "$0")/.." && pwd)/src/main"
mkdir -p "$BD/aar" "$BD/classes" "$BD/test-classes/com/android/tools" "$BD/generated-sources/r"
RES=(); PKGS=()
for a in "$BD"/aars/*.aar; do
  n=$(basename "$a" .aar); d="$BD/aar/$n"
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then rm -rf "$d"; unzip -qo "$a" -d "$d"; fi
  # AndroidX beside the support library: only utilcode needs it, at run time; on the compile class path
  # androidx.fragment would turn the synthetic view properties of support fragments into AndroidX ones.
  case "$n" in androidx.fragment.*|androidx.test.*) out="$BD/test-classes" ;; *) out="$BD/classes" ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
  case "$n" in androidx.*) ;; *) [ -d "$d/res" ] && RES+=(-S "$d/res") ;; esac
done
aapt package -f -m --auto-add-overlay -M "$SRC/AndroidManifest.xml" -S "$SRC/res" "${RES[@]}" \
  -A "$SRC/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$BD/generated-sources/r" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F "$BD/app.ap_"
cat > "$BD/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$BD/app.ap_
android_merged_manifest=$SRC/AndroidManifest.xml
android_custom_package=com.dream.fuxun
P
