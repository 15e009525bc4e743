#!/bin/bash
# Android resources with Debian's aapt, run by the pom before compiling: the AARs' classes go to
# target/classes, their res/ under the app's into one resource apk, an R class for each AAR's
# package (the app's R is its own R.java), and the settings by which Robolectric finds them.
set -e
cd "$(dirname "$0")"
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
for a in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  if [ -d "$d/res" ]; then
    # aapt 1 takes an id declared as <item type="id">, not as <id>.
    sed -i 's/<id name=/<item type="id" name=/g; s/<\/id>/<\/item>/g' "$d"/res/values*/*.xml 2>/dev/null || true
    res+=(-S "$d/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -F $t/resources.apk -J $t/generated-sources/r --custom-package r
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$p" = dz.saighi.pharm_11 ] && continue
  mkdir -p "$t/generated-sources/r/${p//.//}"
  sed "s/^package r;/package $p;/" $t/generated-sources/r/R.java > "$t/generated-sources/r/${p//.//}/R.java"
done
rm $t/generated-sources/r/R.java
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.apk
android_custom_package=dz.saighi.pharm_11
P
