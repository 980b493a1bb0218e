#!/bin/bash
# Unpacks the aars that Maven copied to target/aars (classes into target/classes, res kept for aapt),
# the test-scope aars into target/test-aar-classes, then links src/main/res with the aars' res
# into R.java and the resources apk that Robolectric reads.
set -e
T=target
mkdir -p $T/classes $T/test-aar-classes $T/aar-res $T/generated-sources/r $T/test-classes/com/android/tools
unpack() { # aar, classes dir
  local name=$(basename "$1" .aar) dir=$T/aar-res/$(basename "$1" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$2" -x 'META-INF/*'; done
  return 0
}
RES=() PKGS=()
for a in $T/aars/*.aar; do
  unpack "$a" $T/classes
  d=$T/aar-res/$(basename "$a" .aar)
  # support-compat's res repeats androidx core's attributes; only its classes are used (by hellocharts).
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [[ "$a" != *support-compat* ]]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for a in $T/test-aars/*.aar; do [ -f "$a" ] && unpack "$a" $T/test-aar-classes; done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  "${RES[@]}" -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$EXTRA" -F $T/weatherclear.apk
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/weatherclear.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.nortaren.weatherclear
P
