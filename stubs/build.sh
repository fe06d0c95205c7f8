#!/usr/bin/env bash
# Build step run by Maven (generate-sources): native stand-ins, AAR classes, Android resources (R) via Debian's aapt.
# Usage: build.sh <build dir> <java.home>
set -e
out=$1; jh=$2; top=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/native" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
for c in "$top"/stubs/native/*.c; do
  n=$(basename "$c" .c)
  gcc -shared -fPIC -I"$jh/include" -I"$jh/include/linux" -o "$out/native/lib$n.so" "$c"
done
(cd "$out/aar" && jar xf monitor.aar classes.jar)
for a in qiniu bugly; do
  rm -rf "$out/aar/$a" && mkdir -p "$out/aar/$a" && (cd "$out/aar/$a" && jar xf ../$a.aar classes.jar && cd "$out/classes" && jar xf "$out/aar/$a/classes.jar")
done
rm -rf "$out/classes/META-INF"
aapt package -f -m -J "$out/generated-sources/r" -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" -A "$top/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages com.ledo.bxzw.hwmy.prism:com.myzt.kuqu.guopan -F "$out/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\n' "$top/src/main/AndroidManifest.xml" "$out/resources.ap_" "$top/src/main/assets" > "$out/test-classes/com/android/tools/test_config.properties"
