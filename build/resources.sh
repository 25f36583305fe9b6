#!/usr/bin/env bash
# Unpacks the aars that Maven resolved (their classes go beside the app's, the test-only ones beside
# the tests'), then has aapt make R for the app and each library, and the resources apk Robolectric loads.
set -euo pipefail
out=$1
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$out/aars
mkdir -p "$aars" "$out/classes" "$out/test-classes" "$out/generated-sources/r"
res_dirs=(-S "$root/src/main/res")
packages=(dravoto.schoolerp.shreeeducation)
for aar in $(tr ':' '\n' < "$out/aars.txt"); do
    # Named with the group folder too: android.arch core and lifecycle both have a runtime-1.1.1.aar.
    name=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)
    dir=$aars/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    case "$aar" in
        */androidx/test/*) classes=$out/test-classes ;;
        *) classes=$out/classes ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -q -o "$jar" -x 'META-INF/*' -d "$classes" || [ $? -eq 11 ]
    done
    if [ "$classes" = "$out/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_dirs+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" \
    "${res_dirs[@]}" -A "$root/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$out/generated-sources/r" -F "$out/resources.apk"
