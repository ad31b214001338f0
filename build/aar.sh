#!/usr/bin/env bash
# Puts the AARs that Maven copied into target/aar to work: their classes go into target/classes, their resources and
# assets go with the app's through Debian's aapt into target/resources.ap_ and R.java for every package, and
# test_config.properties tells Robolectric where that resource apk is.
set -e
cd "$(dirname "$0")/.."
t=$PWD/target
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
args=() packages=()
for aar in "$t"/aar/*.aar; do
    d=${aar%.aar}
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
    done
    [ -d "$d/res" ] && args+=(-S "$d/res")
    [ -d "$d/assets" ] && args+=(-A "$d/assets")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${args[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$t/resources.ap_" -m -J "$t/generated-sources/r"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=miverix.backup.whatsapp
PROPS
