#!/usr/bin/env bash
# The Android part of the build (called by Maven with the target folder): puts each AAR's classes on
# the class path, makes every R class and the resource apk with Debian's aapt, writes Robolectric's
# test_config.properties, and builds the native library stand-in (stubs/native) with gcc.
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
target="$1"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r" "$target/test-classes/com/android/tools" "$target/native"

res_args=()
packages=com.mob.videosdk:com.mob.newssdk
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && (cd "$dir" && unzip -q -o "$aar")
        [ -f "$dir/classes.jar" ] && (cd "$target/classes" && unzip -qq -o "$dir/classes.jar" -x 'META-INF/*')
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && (cd "$target/classes" && unzip -qq -o "$jar" -x 'META-INF/*')
        done
        # aapt v1 does not know <id name="x"/>
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} + 2>/dev/null || true
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && packages="$packages:$pkg"
done

aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
echo "android_resource_apk=$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"

if ls "$base"/stubs/native/*.c >/dev/null 2>&1; then
    jdk="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
    gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" "$base"/stubs/native/*.c -o "$target/native/lib<09'+.so"
fi
