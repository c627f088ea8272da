#!/bin/bash
# Unpacks the AARs' classes onto the class paths, turns the app's resources into R with aapt,
# and tells Robolectric where the binary resources are. Run by Maven in generate-sources.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar-x && mkdir -p $T/aar-x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=() PKGS=()
for kind in aar test-aar; do
  [ "$kind" = aar ] && out=$T/classes || out=$T/test-classes
  for a in $T/$kind/*.aar; do
    [ -e "$a" ] || continue
    [ "$kind" = test-aar ] && [ -e "$T/aar/$(basename "$a")" ] && continue
    d=$T/aar-x/$(basename "$a" .aar)
    mkdir -p "$d" && (cd "$d" && jar xf "$(realpath "../../../$a")")
    [ -f "$d/classes.jar" ] && (cd $out && jar xf "../../$d/classes.jar")
    [ "$kind" = aar ] || continue
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
done
rm -rf $T/classes/META-INF $T/test-classes/META-INF
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$EXTRA" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.garritia.photoeditor
P
