#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies left in
# target/aars (classes into target/classes, or target/test-classes for test libraries), then
# makes R and the resource APK with Debian's aapt, points Robolectric at that APK, and builds
# the JNI libraries (end of file).
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# B's module R packages, made from the same resources so that a name has one id everywhere.
EXTRA="com.common:net.calviza.bgworker:net.calviza.chat:net.calviza.contact:net.calviza.gobinder:net.calviza.gofiletransfer:net.calviza.gohttp:net.calviza.goservice:net.calviza.gosocket:net.calviza.guide:net.calviza.launcher:net.calviza.marketing:net.calviza.order:net.calviza.pay:net.calviza.qrcode:net.calviza.user:net.calviza.gowebview:net.taldevel.smartgo:net.taldevel.goshare:net.taldevel.gowebview"
rm -rf "$T/aar"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res_args=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  out="$T/classes"
  case "$name" in androidx.test*) out="$T/test-classes" ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; }
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    EXTRA="$EXTRA:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res_args[@]}" \
  --extra-packages "$EXTRA" -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_"
echo "android_resource_apk=$(cd "$T" && pwd)/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"

# The app's JNI libraries, built from source for this machine: its own (src/main/jni) and the
# stand-ins (stubs/native), into $T/native, which surefire puts on java.library.path. Debian's
# libopus (package libopus-dev) is linked in there too, so loadLibrary("opus") finds it.
JDK=${JAVA_HOME:-}
[ -f "$JDK/include/jni.h" ] || JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$T/native"
for src in src/main/jni/*.c stubs/native/*.c; do
  gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" -o "$T/native/lib$(basename "$src" .c).so" "$src"
done
opus=$(gcc -print-file-name=libopus.so)
if [ -f "$opus" ]; then ln -sf "$(readlink -f "$opus")" "$T/native/libopus.so"; fi
