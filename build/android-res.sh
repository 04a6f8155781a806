#!/bin/sh
# Unpacks the library AARs onto the class path and runs Debian's aapt over the app's res and every AAR's res:
# R.java for the app package, the other own R packages and every AAR package, plus target/resources.ap_.
set -eu
BASE="$1"; T="$2"
FW=/usr/share/android-framework-res/framework-res.apk
unpack() { # <dir with .aar files> <unpack root> <class output dir>
  [ -d "$1" ] || return 0
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar)
    rm -rf "$2/$n"; mkdir -p "$2/$n" "$3"
    unzip -q -o "$f" -d "$2/$n"
    for j in "$2/$n"/classes.jar "$2/$n"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$3"; fi
    done
  done
}
unpack "$T/aar-files/main" "$T/aar" "$T/classes"
unpack "$T/aar-files/test" "$T/aar-test" "$T/test-classes"
RES_ARGS=""; PKGS="com.melsanor.comm_core com.tencent.qcloud.tim.uikit com.melsanor.school_weight_lib"
for d in "$T"/aar/*/; do
  d=${d%/}
  if [ -d "$d/res" ]; then RES_ARGS="$RES_ARGS -S $d/res"; fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    if [ -n "$p" ]; then PKGS="$PKGS $p"; fi
  fi
done
EXTRA=$(printf '%s\n' $PKGS | sort -u | paste -sd: -)
ASSETS=""; if [ -d "$BASE/src/main/assets" ]; then ASSETS="-A $BASE/src/main/assets"; fi
mkdir -p "$T/generated-sources/r"
exec aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" $RES_ARGS \
  -I "$FW" $ASSETS -J "$T/generated-sources/r" --extra-packages "$EXTRA" -F "$T/resources.ap_"
