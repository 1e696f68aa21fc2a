#!/bin/sh
# Unpack the AARs that Maven copied, put their classes in the class output dir,
# then run aapt: R.java for the app and every library package + resource apk for Robolectric.
# Usage: aapt.sh FRAMEWORK_RES SRC_MAIN AAR_DIR CLASSES_DIR GEN_DIR RES_APK
set -eu
fw=$1 main=$2 aars=$3 classes=$4 gen=$5 apk=$6
unz() { if command -v unzip >/dev/null 2>&1; then unzip -qo "$1" -d "$2"; else mkdir -p "$2" && (cd "$2" && jar xf "$1"); fi; }
mkdir -p "$classes" "$gen"
set -- -S "$main/res"
pkgs=
for aar in "$aars"/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; unz "$aar" "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do if [ -f "$j" ]; then unz "$j" "$classes"; fi; done
  if [ -d "$d/res" ]; then
    # aapt2-only shorthand <id name="x"/> -> <item type="id" name="x"/> for aapt 1
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name=\("[^"]*"\) */>#<item type="id" name=\1/>#g' {} +
    set -- "$@" -S "$d/res"
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs="$pkgs${pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
rm -f "$classes/META-INF/MANIFEST.MF"
if [ -d "$main/assets" ]; then set -- "$@" -A "$main/assets"; fi
set -x
exec aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -I "$fw" -J "$gen" -F "$apk" \
  ${pkgs:+--extra-packages "$pkgs"} "$@"
