#!/bin/sh
# Called by the pom: explodes the AARs, unpacks their classes, and links R and target/resources.apk with aapt.
set -e
cd "$(dirname "$0")"
T=target
explode() { # $1: AAR paths, $2: where their classes go
  mkdir -p "$2"
  for a in $1; do
    d=$T/aar/$(basename "$a" .aar)
    mkdir -p "$d" && (cd "$d" && jar xf "$a")
    [ -f "$d/classes.jar" ] && (cd "$2" && jar xf "$OLDPWD/$d/classes.jar")
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$2" && jar xf "$OLDPWD/$j"); done
    [ -d "$d/res" ] && RES="$RES -S $d/res" && PKG="$PKG:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  done
}
RES=""; PKG=""
explode "$MAIN_AARS" $T/classes
explode "$TEST_AARS" $T/test-classes
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -I "$FRAMEWORK_RES" -M src/main/AndroidManifest.xml -S src/main/res $RES \
  --extra-packages "${PKG#:}" -J $T/generated-sources/r -F $T/resources.apk
