#!/usr/bin/env bash
# Resource step of the Maven build: puts the AARs' classes on the classpath,
# runs Debian's aapt over the app's and the AARs' res, and tells Robolectric
# where the resource apk and the manifest are.
# Usage: resources.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=(-S "$root/src/main/res")
# ucrop 2.2.0 is built on the old support library: it is turned to AndroidX, as the Android build's Jetifier does
if [ "$target/aar/ucrop.aar" -nt "$target/aar/ucrop" ]; then
  java -cp "$target/jetifier/*" "$root/build/Jetify.java" "$target/aar/ucrop.aar" "$target/ucrop-androidx.aar"
  mv "$target/ucrop-androidx.aar" "$target/aar/ucrop.aar"
fi
packages=(cc.evdedor.c1 cc.evdedor.base com.drasatix)
for file in "$target"/aar/*.aar; do
  aar=${file%.aar}
  if [ ! -d "$aar" ] || [ "$file" -nt "$aar" ]; then
    rm -rf "$aar" && mkdir -p "$aar" && unzip -qo "$file" -d "$aar"
  fi
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes"
  for lib in "$aar"/libs/*.jar; do
    [ -f "$lib" ] && unzip -qo "$lib" -d "$target/classes"
  done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    # androidx.cardview keeps its checked-in R.java and ids
    [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ] && packages+=("$pkg")
  fi
done
# room-rxjava2 2.8 is built by a Kotlin newer than kotlinc 1.7 reads in a module map; only Java calls it
rm -f "$target/classes/META-INF/room-rxjava2_release.kotlin_module"

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=cc.evdedor.c1.youtu
PROPS

# R classes are compiled here, as an Android build hands them on in R.jar
find "$target/generated-sources/r" -name R.java > "$target/r-sources.txt"
javac -nowarn -source 8 -target 8 -encoding UTF-8 -d "$target/classes" @"$target/r-sources.txt" 2>&1 | grep -v '^warning' || true
