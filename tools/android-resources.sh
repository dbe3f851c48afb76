#!/usr/bin/env bash
# Called by Maven in generate-sources. Unpacks the AARs that dependency:copy-dependencies left in
# target/aars, puts their classes on the class paths (target/classes, and target/aars/test-classes,
# which surefire adds, for the test-only ones), compiles the app's and the libraries' resources with aapt into one resources
# apk and R sources, and points Robolectric at them through test_config.properties.
set -euo pipefail
base=$1 framework=$2
target=$base/target
exploded=$target/aars/exploded
rm -rf "$exploded" && mkdir -p "$exploded" "$target/classes" "$target/aars/test-classes" "$target/generated-sources/r"

unpack() { # aar, folder its classes go to
    local name dir
    name=$(basename "$1" .aar)
    dir=$exploded/$name
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$2"
    done
    return 0
}

res=() packages=()
for aar in "$target"/aars/main/*.aar; do
    unpack "$aar" "$target/classes"
    dir=$exploded/$(basename "$aar" .aar)
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$target"/aars/test/*.aar; do
    [ -f "$target/aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/aars/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
    --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.apk"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.mirotix.soft.fatawarizwiyav2
PROPS
