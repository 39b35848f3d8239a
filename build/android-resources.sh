#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that Maven copied into <build dir>/aars, puts
# their classes on the class paths, and compiles the app's and the libraries' resources with
# Debian's aapt into the R classes and the resource APK that Robolectric loads.
set -euo pipefail
out=$1
root=$(cd "$(dirname "$0")/.." && pwd)
gen=$out/generated-sources/r
mkdir -p "$gen" "$out/classes" "$out/test-classes"
res_args=()
packages=()
for kind in main test; do
    dest=$out/classes
    [ "$kind" = test ] && dest=$out/test-classes
    for aar in "$out"/aars/$kind/*.aar; do
        [ -e "$aar" ] || continue
        [ "$kind" = test ] && [ -e "$out/aars/main/${aar##*/}" ] && continue
        dir=$out/aar/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
        done
        [ "$kind" = main ] || continue
        if [ -d "$dir/res" ]; then
            # aapt 1 does not take <id name="x"/> in values files.
            find "$dir/res" -path '*values*' -name '*.xml' \
                -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
            res_args+=(-S "$dir/res")
        fi
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$root/src/main/res" "${res_args[@]}" \
    --extra-packages "$extra" -J "$gen" -F "$out/resources.ap_"
