#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs, builds the bundled question
# database from src/main/sql, compiles the resources with Debian's aapt into a resources apk that
# Robolectric loads, and writes the AndroidX R classes. The app's own R.java is the committed one.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk

# AARs: classes go on the class path through target/classes, res/ and the package name to aapt.
rm -rf "$target/aar-unpacked" "$target/assets"
mkdir -p "$target/aar-unpacked" "$target/classes" "$target/assets" "$target/generated-sources/r"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir=$target/aar-unpacked/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes"
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -d "$dir/res" ]; then
        # aapt (v1) wants <item type="id" name="x"/> where the AARs write <id name="x"/>.
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$package")
    fi
done
rm -rf "$target/classes/META-INF"

# The question database asset, built from its SQL source.
cp src/main/assets/* "$target/assets/"
sqlite3 "$target/assets/testykpp.sqlite" < src/main/sql/testykpp.sql

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-crunch \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" -A "$target/assets" \
    --extra-packages "$extra" -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

# Every id of the committed R.java must come out of aapt unchanged.
generated=$target/generated-sources/r/it/zenrolia/testykpp/R.java
python3 - "$generated" src/main/java/it/zenrolia/testykpp/R.java <<'PY'
import re, sys
def ids(path):
    out, kind = {}, None
    for line in open(path):
        m = re.search(r'class (\w+) ', line)
        if m:
            kind = m.group(1)
        m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
        if m:
            out[kind + '.' + m.group(1)] = int(m.group(2), 0)
    return out
made, committed = ids(sys.argv[1]), ids(sys.argv[2])
wrong = [k for k in committed if k in made and made[k] != committed[k]]
if wrong:
    sys.exit('aapt gave other ids than R.java for: ' + ', '.join(wrong))
PY
rm "$generated"

# Robolectric finds the app through this file on the test class path.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=it.zenrolia.testykpp
PROPS
