#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AndroidX AARs that copy-dependencies left in
# target/aar-main and target/aar-test, puts their classes on the class paths, makes R and the
# resource package with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/aar-x $t/classes $t/test-classes $t/generated-sources/r $t/test-classes/com/android/tools
res=()
pkgs=()
for kind in main test; do
    for aar in $t/aar-$kind/*.aar; do
        [ -e "$aar" ] || continue
        dir=$t/aar-x/$(basename "$aar" .aar)
        # The test list repeats the main AARs; each is unpacked once, by the first list naming it.
        if [ "$kind" = test ] && [ -e "$t/aar-main/$(basename "$aar")" ]; then continue; fi
        rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
        out=$t/classes
        [ "$kind" = test ] && out=$t/test-classes
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$out"
        done
        if [ "$kind" = main ]; then
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" --extra-packages "$extra" \
    -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.daldebex.radiosdelariojaargentina
EOF
