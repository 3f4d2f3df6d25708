#!/bin/sh
# Run by Maven (pom.xml, generate-sources) after it has copied the aar libraries to target/aar.
# Unpacks each aar's classes into target/classes (target/aar/test-classes for the test scope),
# then builds the app's resources with Debian's aapt: R.java for the app and for every library package
# into target/generated-sources/r, the resources apk that Robolectric reads, and the
# test_config.properties that points Robolectric at them.
set -e
cd "$(dirname "$0")"
t=target
res=""
packages=""
for scope in compile test; do
    classes=$t/classes
    [ $scope = test ] && classes=$t/aar/test-classes
    for aar in $t/aar/$scope/*.aar; do
        dir=$t/aar/unpacked/$(basename "$aar" .aar)
        rm -rf "$dir"
        mkdir -p "$dir" "$classes"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
        if [ $scope = compile ]; then
            [ -d "$dir/res" ] && res="$res -S $dir/res"
            packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
        fi
    done
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" \
    -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.ralnoren.video.status3
PROPERTIES
