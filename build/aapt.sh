#!/bin/bash
# Build step (run by Maven in generate-sources): puts the classes of every AAR dependency on the class path
# (main AARs into target/classes, test-only ones into target/aar-test-classes) and runs Debian's aapt over the app's
# res/ plus the AARs' res/ to make the R classes and the resource apk that Robolectric reads.
set -e
target="$1"; framework="$2"; base="$(cd "$(dirname "$0")/.." && pwd)"
expand() { # expand(aar dir, classes dir)
    find "$1" -name '*.aar' | sort | while read -r aar; do
        dir="${aar%.aar}"
        [ -d "$dir" ] || { mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"; }
        mkdir -p "$2"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' 'module-info.class' -d "$2" 2>&1 | grep -v '^caution' || true
        done
    done
}
expand "$target/aar/main" "$target/classes"
[ -d "$target/aar/test" ] && expand "$target/aar/test" "$target/aar-test-classes"
res=()
for lib in androidx/recyclerview androidx/core/core/ com/liulishuo/filedownloader; do
    d=$(find "$target/aar/main/$lib" -maxdepth 5 -type d -name 'res' | head -1)
    [ -n "$d" ] && res+=(-S "$d")
done
mkdir -p "$target/generated-sources/aapt"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -A "$base/src/main/assets" -I "$framework" \
    --extra-packages androidx.core:androidx.recyclerview:com.liulishuo.filedownloader:com.calsanex.libs.ads:com.applovin.sdk \
    -J "$target/generated-sources/aapt" -F "$target/app.ap_"
