#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied
#   every AAR of the build            -> $BUILD/aar/all/*.aar   (includeScope=test)
#   the compile/runtime-scoped AARs   -> $BUILD/aar/main/*.aar  (includeScope=runtime)
# It (1) unzips each AAR's classes.jar (+ libs/*.jar) into target/classes (main AARs) or
# target/test-classes (test-only AARs such as androidx.test:monitor); (2) runs Debian's aapt 1
# over the app's res + every main AAR's res, writing target/android/resources.ap_ and
# R.java for the app package and for every AAR package (--extra-packages).
set -euo pipefail
BASE=$1; BUILD=$2
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

X=$BUILD/aar/x; GEN=$BUILD/generated-sources/r; OUT=$BUILD/android
rm -rf "$X" "$GEN" "$OUT"; mkdir -p "$X" "$GEN" "$OUT" "$BUILD/classes" "$BUILD/test-classes"
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
res_args=(); pkgs=()
shopt -s nullglob
for aar in "$BUILD"/aar/all/*.aar; do
  name=$(basename "$aar" .aar); d=$X/$name
  unzip -q -o "$aar" -d "$d"
  if [ -f "$BUILD/aar/main/$name.aar" ]; then dest=$BUILD/classes; main=1; else dest=$BUILD/test-classes; main=0; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qq -o "$j" -d "$dest"
  done
  [ $main = 1 ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # AGP/aapt2 writes <id name="x"/> in values; aapt 1 only knows <item type="id" name="x"/>
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$app_pkg" ] && pkgs+=("$p")
done
pkgs+=(com.fenberia.watch.libplatform com.fenberia.watch.example)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" -F "$OUT/resources.ap_" \
  --extra-packages "$extra" \
  || { echo "aapt failed (see errors above)" >&2; exit 1; }
