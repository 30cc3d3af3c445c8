#!/bin/sh
# Unpacks the AARs that Maven copied under target/aar, puts their classes where javac and the tests
# see them, and has Debian's aapt make R (for the app and each library package) and the resource APK
# that Robolectric reads through com/android/tools/test_config.properties.
# Usage: sh build/aapt.sh <target dir> <framework-res.apk>
set -e
target=$1
out=$target/aar-x
gen=$target/generated-sources/r
manifest=$PWD/src/main/AndroidManifest.xml
package_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

rm -rf "$out" "$gen"
mkdir -p "$out" "$gen" "$target/classes" "$target/test-classes/com/android/tools"
res=""
packages=""
for aar in $(find "$target/aar" -name '*.aar' | sort); do
    name=$(basename "$aar" .aar)
    mkdir "$out/$name"
    (cd "$out/$name" && jar xf "$aar")
    case $name in
        # Robolectric needs these two on the test class path only.
        monitor|espresso-idling-resource)
            (cd "$target/test-classes" && jar xf "$out/$name/classes.jar")
            continue ;;
    esac
    (cd "$target/classes" && jar xf "$out/$name/classes.jar")
    res="$res -S $out/$name/res"
    packages="$packages${packages:+:}$(package_of "$out/$name/AndroidManifest.xml")"
done
# stubs/ holds a PorterShapeImageView with setSiShape in place of the one in 0.9.3.
rm -f "$target"/classes/com/github/siyamed/shapeimageview/mask/PorterShapeImageView*.class

aapt package -f -m --auto-add-overlay -M "$manifest" -S src/main/res $res -A src/main/assets \
    -I "$2" -J "$gen" --extra-packages "$packages" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=$(package_of "$manifest")
PROPS
