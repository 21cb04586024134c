#!/usr/bin/env bash
# Android build steps that Maven has no plugin for. Each AAR that Maven copied under target/aar
# is unpacked: its classes go to target/classes (target/test-classes for test scope) and its
# resources to aapt, which links them with the app's into R and target/resources.ap_.
# Robolectric finds those through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
target=$PWD/target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
resources=()
packages=()
for scope in main test; do
    classes=$target/classes
    [ $scope = test ] && classes=$target/test-classes
    for file in $(find "$target/aar/$scope" -name '*.aar' | sort); do
        aar=${file%.aar}
        rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
        (cd "$classes" && jar xf "$aar/classes.jar")
        [ -d "$aar/res" ] && resources+=(-S "$aar/res")
        [ -s "$aar/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml")")
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.calrevel.wififinder.map
END
