#!/bin/bash
# Run by Maven in generate-sources (exec-maven-plugin). Maven puts no AAR on a class path, so this
# unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go to
# target/classes (test AARs to target/test-classes). Then Debian's aapt makes the R classes
# (target/generated-sources/r) and the resource package that Robolectric loads
# (target/resources.ap_) from src/main/res, src/main/assets and the AARs' resources.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
resources=()
packages=()

unpack() { # unpack AAR CLASSES_DIR
    local dir=$T/aar/$(basename "$1" .aar)
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # an empty classes.jar makes unzip exit 1
        [ -f "$jar" ] && { unzip -qo "$jar" -d "$2" 2>/dev/null || true; }
    done
    if [ -d "$dir/res" ]; then
        # Debian's aapt (API 29) rejects <id> tags, re-declared formats of android: attributes
        # and android:lStar (API 31).
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"/>#<attr name="\1"/>#g' \
            -e '/name="android:lStar"/d' {} +
        resources+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
}

for aar in $T/aars/main/*.aar; do
    unpack "$aar" $T/classes
done
main_resources=("${resources[@]}")
main_packages=$(IFS=:; echo "${packages[*]}")
for aar in $T/aars/test/*.aar; do
    unpack "$aar" $T/test-classes
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${main_resources[@]}" \
    -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r \
    -F $T/resources.ap_ \
    --extra-packages "$main_packages"
