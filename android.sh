#!/bin/bash
# Called by Maven (exec-maven-plugin) with the build directory. Maven copies the AARs; this
# unpacks each one, puts its classes on the class path (target/classes, or target/test-classes for
# the test-only ones) and makes R and resources.ap_ with Debian's aapt from the app's res and the
# res of every AAR the app uses.
set -e
cd "$(dirname "$0")"
target=$1
aars=$target/aars
rm -rf "$aars/unpacked"
mkdir -p "$aars/unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=()
packages=()
for aar in "$aars"/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$aars/unpacked/$name
    unzip -qo "$aar" -d "$dir"
    if [ -e "$aars/main/$name.aar" ]; then
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
        [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
        [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    else
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/test-classes"
    fi
done
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"
