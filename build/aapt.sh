#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes) and builds R and the resource APK
# with aapt2, as the Android Gradle plugin would. Arguments: the framework-res.apk to link against
# and the build directory.
set -euo pipefail
framework=$1
t=$2
cd "$(dirname "$0")/.."
mkdir -p $t/aar-unpacked $t/res-flat $t/classes $t/generated-sources/r
extra=com.gallalor.splash:com.gallalor.additive:com.garrilix.ad.msdk
overlays=()
for aar in $t/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-unpacked/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o $t/res-flat/$name.zip
    fi
    touch "$dir/.done"
  fi
  [ -f $t/res-flat/$name.zip ] && overlays+=(-R $t/res-flat/$name.zip)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # Packages whose R the sources already hold keep those ids.
  if [ -n "$pkg" ] && [ ! -f "src/main/java/${pkg//.//}/R.java" ]; then
    extra=$extra:$pkg
  fi
done
rm -f $t/res-flat/app.zip
aapt2 compile --dir src/main/res -o $t/res-flat/app.zip
aapt2 link -o $t/resources.ap_ -I "$framework" --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay --non-final-ids "${overlays[@]}" -R $t/res-flat/app.zip \
  --java $t/generated-sources/r --extra-packages "$extra"
