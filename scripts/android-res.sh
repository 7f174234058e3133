#!/usr/bin/env bash
# Build step run by the pom. "main": unpacks the AARs that copy-dependencies put in target/aar,
# puts their classes in target/classes and links the app's and their resources with Debian's aapt
# into R.java (target/generated-sources/r) and target/schooltime.ap_, which Robolectric loads.
# "test": puts the classes of the test-only AARs in target/test-classes.
set -euo pipefail
t=target
if [ "$1" = test ]; then
  out=$t/test-classes; aars=$t/test-aar
else
  out=$t/classes; aars=$t/aar
fi
mkdir -p "$out"
res=()
for a in "$aars"/*.aar; do
  d=$aars/unpacked/$(basename "$a" .aar)
  mkdir -p "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out" -x 'META-INF/*'; fi
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
done
[ "$1" = test ] && exit 0
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.recyclerview:me.zhanghai.android.materialprogressbar:com.google.android.gms.base:com.google.android.gms.common \
  -J $t/generated-sources/r -F $t/schooltime.ap_
