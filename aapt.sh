#!/usr/bin/env bash
# usage: aapt.sh BASEDIR TARGET_DIR FRAMEWORK_RES_APK
# - unpacks target/aar-files/{main,test}/*.aar into target/aar/{main,test}/<name>/ and extracts each
#   AAR's classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test)
# - unpacks target/aar-files/apklib/*.apklib into target/apklib/<name>/ (its src/ is compiled with the app)
# - runs aapt: R.java for the app package and every library package, and the binary resources target/resources.ap_
set -euo pipefail
base=$1; target=$2; fw=$3
extract() { # zip dest
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2" -x 'META-INF/*' >/dev/null 2>&1 || [ $? -eq 11 ]
  else (cd "$2" && jar xf "$1" && rm -rf META-INF); fi
}
for kind in main test; do
  out="$target/classes"; [ $kind = test ] && out="$target/test-classes"
  for f in "$target/aar-files/$kind"/*.aar; do
    [ -e "$f" ] || continue
    # test scope lists every AAR; the compile-scope ones already went to target/classes
    [ $kind = test ] && [ -e "$target/aar-files/main/$(basename "$f")" ] && continue
    d="$target/aar/$kind/$(basename "$f" .aar)"
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ] || [ ! -d "$out" ]; then
      rm -rf "$d"; extract "$f" "$d"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -e "$j" ] && extract "$j" "$out"
      done
      touch "$d"
    fi
  done
done

args=(-S "$base/src/main/res")
pkgs=()
libs=("$target/aar/main"/*/)
for f in "$target/aar-files/apklib"/*.apklib; do
  [ -e "$f" ] || continue
  d="$target/apklib/$(basename "$f" .apklib)"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; extract "$f" "$d"; touch "$d"; fi
  libs+=("$d/")
done
for d in "${libs[@]}"; do
  d=${d%/}
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && args+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
extra=$(printf "%s\n" "${pkgs[@]}" | sort -u | paste -sd: -)
# the helper library in this tree (com.dalteza) reads its resources through its own R
extra="$extra:com.dalteza"
rout="$target/generated-sources/r"
rm -rf "$rout"; mkdir -p "$rout"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${args[@]}" \
  -I "$fw" \
  --extra-packages "$extra" \
  -J "$rout" \
  -F "$target/resources.ap_"
# the first commit holds jobnew.jqdiy.Manifest (the permission constant) itself: build one copy
rm -f "$rout/jobnew/jqdiy/Manifest.java"
