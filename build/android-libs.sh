#!/usr/bin/env bash
# Unzips the Android libraries (AAR/APKLIB) that Maven copied to target/libs, puts their classes on the
# class path (target/classes) and runs aapt over the app's and the libraries' resources, which writes R.java
# for com.zennolia.paoba and each library, and target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r
res=() pkgs=()
for lib in $T/libs/*.aar $T/libs/*.apklib; do
  [ -f "$lib" ] || continue
  dir=${lib%.*}
  if [ ! -d "$dir" ] || [ "$lib" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$lib" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" ${extra:+--extra-packages "$extra"} \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
# The app's own source holds com.zennolia.paoba.Manifest (its permission name); drop aapt's copy.
rm -f $T/generated-sources/r/com/zennolia/paoba/Manifest.java
