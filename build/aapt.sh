#!/usr/bin/env bash
# Unpacks the AARs onto the class paths and makes R for the app and every library package with aapt.
set -e
T=target
rm -rf $T/aar && mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
unpack() {
  for f in $T/$1/*.aar; do
    [ -f "$f" ] || continue
    d=$T/aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d $T/$2 -x 'META-INF/*'
    done
    [ "$1" = aars ] || rm -rf "$d"
  done
}
unpack aars classes
unpack test-aars test-classes
sed -i 's/<id name=/<item type="id" name=/g' $T/aar/*/res/values*/*.xml 2>/dev/null || true
res=() pkgs=""
for d in $T/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 29 \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" --extra-packages "${pkgs#:}" \
  -J $T/generated-sources/r -F $T/resources.ap_
