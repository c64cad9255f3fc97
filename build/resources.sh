#!/usr/bin/env bash
# Unpacks the aar dependencies (classes into target/classes, res aside, test aars' classes into
# target/test-classes) and makes R with aapt
# from src/main/res and the aars' res. Run by Maven (antrun) in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p $out/classes $out/generated-sources/r $out/aar-res
args=()
pkgs=com.lansavik.module.base
for aar in $out/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/aar-res/$name
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out/classes
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $out/classes; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
# Robolectric's androidx.test aars: their classes go on the test classpath.
mkdir -p $out/test-classes
for aar in $out/aar-test/*.aar; do
  unzip -p "$aar" classes.jar > $out/aar-test/classes.jar
  unzip -qo $out/aar-test/classes.jar -d $out/test-classes
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $out/generated-sources/r -F $out/resources.ap_ --extra-packages "$pkgs"
# z.hol.loadingstate keeps its own hand-written R at the same ids (res/values/public.xml), and the
# app its own Manifest.
rm -f $out/generated-sources/r/z/hol/loadingstate/R.java $out/generated-sources/r/com/zalsazo/smart/Manifest.java
