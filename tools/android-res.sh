#!/usr/bin/env bash
# Android resources for the plain-Maven build (run by exec-maven-plugin in generate-sources):
# unpacks the AARs that Maven copied into target/aar, puts their classes on the class path
# (target/classes, resp. target/test-classes), compiles src/main/res with the AARs' res through
# Debian's aapt into target/resources.ap_ and writes the R classes of the app and of every AAR.
set -euo pipefail
: "${BASEDIR:?}" "${BUILD_DIR:?}"
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAR_RES_SKIP=${AAR_RES_SKIP:-}

if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
    sudo=""; [ "$(id -u)" -ne 0 ] && sudo=sudo
    $sudo apt-get update -qq
    DEBIAN_FRONTEND=noninteractive $sudo apt-get install -y -qq aapt android-framework-res >/dev/null
fi

jar_into() { # jar, folder
    if command -v unzip >/dev/null 2>&1; then unzip -qq -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

unpack() { # set (main|test), classes folder
    local dir="$BUILD_DIR/aar/$1" out="$2" sum
    mkdir -p "$dir" "$out"
    sum=$(cd "$dir" && for f in $(ls *.aar 2>/dev/null | sort); do echo "$f $(cksum < "$f")"; done | cksum)
    if [ -f "$dir/.unpacked" ] && [ "$(cat "$dir/.unpacked")" = "$sum" ]; then return 0; fi
    rm -rf "${out:?}"/* "$dir"/*/
    for aar in "$dir"/*.aar; do
        [ -e "$aar" ] || continue
        local name; name=$(basename "$aar" .aar)
        mkdir -p "$dir/$name"
        jar_into "$aar" "$dir/$name"
        for j in "$dir/$name/classes.jar" "$dir/$name"/libs/*.jar; do
            [ -f "$j" ] && jar_into "$j" "$out"
        done
    done
    rm -rf "$out/META-INF"
    echo "$sum" > "$dir/.unpacked"
}

unpack main "$BUILD_DIR/classes"
unpack test "$BUILD_DIR/test-classes"

# One assets folder for aapt: the AARs' assets, then the app's over them.
assets="$BUILD_DIR/merged-assets"
rm -rf "$assets"; mkdir -p "$assets"
for a in "$BUILD_DIR"/aar/main/*/assets; do [ -d "$a" ] && cp -r "$a"/. "$assets"/; done
[ -d "$BASEDIR/src/main/assets" ] && cp -r "$BASEDIR/src/main/assets"/. "$assets"/

res_args=(-S "$BASEDIR/src/main/res")
for r in "$BUILD_DIR"/aar/main/*/res; do
    name=$(basename "$(dirname "$r")")
    if [ -n "$AAR_RES_SKIP" ] && [[ "$name" =~ $AAR_RES_SKIP ]]; then continue; fi
    res_args+=(-S "$r")
done

gen="$BUILD_DIR/generated-sources/aapt"
rm -rf "$gen"; mkdir -p "$gen" "$BUILD_DIR/aapt-symbols"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$BASEDIR/src/main/AndroidManifest.xml" -I "$FRAMEWORK_RES" \
    "${res_args[@]}" -A "$assets" \
    -J "$gen" -F "$BUILD_DIR/resources.ap_" --output-text-symbols "$BUILD_DIR/aapt-symbols"

# An R class per AAR package, holding the names of its R.txt with the merged ids.
declare -A pkg_txt=()
for m in "$BUILD_DIR"/aar/main/*/AndroidManifest.xml; do
    d=$(dirname "$m")
    [ -s "$d/R.txt" ] || continue
    pkg=$(grep -o 'package="[^"]*"' "$m" | head -1 | cut -d'"' -f2)
    pkg_txt[$pkg]="${pkg_txt[$pkg]:-} $d/R.txt"
done
for pkg in "${!pkg_txt[@]}"; do
    out="$gen/${pkg//.//}"
    mkdir -p "$out"
    # shellcheck disable=SC2086
    sort -u ${pkg_txt[$pkg]} | awk -v pkg="$pkg" -f "$BASEDIR/tools/gen-lib-r.awk" \
        "$BUILD_DIR/aapt-symbols/R.txt" - > "$out/R.java"
done
