#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aar) onto the class paths and runs Debian's aapt,
# which writes R.java and the resource APK that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x && mkdir -p $T/aar-x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=() pkgs=()
for scope in runtime test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in $(find $T/aar/$scope -name '*.aar' | sort); do
    name=$(echo "${aar#$T/aar/$scope/}" | tr / _)
    [ -d $T/aar-x/$name ] && continue
    unzip -q -o "$aar" -d $T/aar-x/$name
    for jar in $T/aar-x/$name/classes.jar $T/aar-x/$name/libs/*.jar; do
      [ -f "$jar" ] && { unzip -q -o "$jar" -d $out || [ $? = 11 ]; }
    done
    [ $scope = runtime ] || continue
    [ -n "$(ls -A $T/aar-x/$name/res 2>/dev/null)" ] && res+=(-S $T/aar-x/$name/res)
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar-x/$name/AndroidManifest.xml | head -1))
  done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
echo "android_resource_apk=$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
