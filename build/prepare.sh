#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml):
#  1. unpacks every AAR's classes (classes.jar, libs/*.jar) into target/classes;
#  2. compiles the AARs' res and src/main/res with Debian's aapt2 and links them against
#     android-all 14 into target/resources.apk, writing R for net.dalmefen and each library package,
#     and adds BuildConfig;
#  3. lays out target/src-in: the sources of src/main/java and stubs/ less build/not-yet-built.txt, and R,
#     and target/test-in: the tests less that list;
#  4. writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/aar" "$T/flat" "$T/test-classes/com/android/tools"

pkgs=()
flats=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ ! -e "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    # classes, and the Kotlin module files that make the libraries' top-level functions visible
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -qo "$j" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
      unzip -qo "$j" 'META-INF/*.kotlin_module' -d "$T/classes" 2>/dev/null || true
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o "$T/flat/$name.zip"
    fi
    touch "$dir/.done"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -f "$T/flat/$name.zip" ] && flats+=(-R "$T/flat/$name.zip") && pkgs+=("$pkg")
done
# Library R classes that the code names in full, for libraries replaced by stand-ins in stubs/.
pkgs+=(androidx.media wendu.dsbridge com.bytedance.sdk.open.douyin)

rm -rf "$T/src-in" "$T/flat/app.zip"
mkdir -p "$T/src-in/r"
aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt2 link -I "$T/tools/android-all.jar" --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay --no-version-vectors "${flats[@]}" -R "$T/flat/app.zip" "${assets[@]}" \
  --java "$T/src-in/r" --extra-packages "$extra" -o "$T/resources.apk"
cp build/BuildConfig.java "$T/src-in/r/net/dalmefen/BuildConfig.java"

# Sources in the build: all of src/main/java and stubs/, less the list of files not yet built
# and the backend stand-in (stubs/backend, compiled with the tests).
grep -v '^\s*\(#\|$\)' build/not-yet-built.txt | sort -u > "$T/excluded.txt" || true
find src/main/java $(ls -d stubs 2>/dev/null) -path stubs/backend -prune -o -type f \( -name '*.kt' -o -name '*.java' \) -print | sort \
  | comm -23 - "$T/excluded.txt" | while read -r f; do
    mkdir -p "$T/src-in/$(dirname "$f")"
    ln -s "$PWD/$f" "$T/src-in/$f"
  done

# Tests likewise: src/test/kotlin less the list (a test waits there until what it tests is built).
rm -rf "$T/test-in"; mkdir -p "$T/test-in"
find src/test/kotlin -type f -name '*.kt' | sort | comm -23 - "$T/excluded.txt" | while read -r f; do
    mkdir -p "$T/test-in/$(dirname "$f")"
    ln -s "$PWD/$f" "$T/test-in/$f"
  done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=net.dalmefen
PROPS
