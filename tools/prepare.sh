#!/usr/bin/env bash
# Runs before compiling: unpacks the AAR dependencies, makes R with Debian's aapt, copies the
# sources into one source root, builds the native library and writes Robolectric's
# test configuration. Usage: tools/prepare.sh BUILD_DIR (run from the project's root).
set -euo pipefail
B=$1
root=$(cd "$(dirname "$0")/.." && pwd)
cd "$root"
mkdir -p "$B/classes" "$B/aar" "$B/native" "$B/test-classes/com/android/tools"

# AARs: classes (and bundled jars) into classes/, resources kept for aapt.
res=(-S src/main/res)
pkgs=()
for aar in "$B"/aars/*.aar; do
    [ -e "$aar" ] || continue
    d="$B/aar/$(basename "$aar" .aar)"
    if [ ! -d "$d" ]; then
        mkdir -p "$d"
        unzip -q -o "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$B/classes" -x 'META-INF/*' 2>/dev/null || true
        done
    fi
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done

# R for the app and for each library package; the resource table for Robolectric.
gen="$B/src-included"
rm -rf "$gen"
mkdir -p "$gen"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v '^$' | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    ${extra:+--extra-packages "$extra"} -J "$gen" -F "$B/resources.ap_"

# Sources: src/main/java and the stand-ins in stubs/ (less their data).
tar -C src/main/java -cf - . | tar -C "$gen" -xf -
tar -C stubs -cf - --exclude=data --exclude='*.md' . | tar -C "$gen" -xf -

# The native library, for the machine that builds.
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$B/native/libshortstatusmaker.so" src/main/c/shortstatusmaker.c

cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker
PROPS
