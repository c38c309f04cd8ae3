#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after dependency:copy-dependencies has put every AAR of the
# build into target/aars. It (1) unpacks each AAR's classes.jar into target/classes, where both the Kotlin compile
# class path and the test class path see it; (2) links the app's res/ and assets/ and every AAR's res/ with Debian's
# aapt against Debian's framework-res.apk into target/app-resources.apk, with R classes for the app and for every
# AAR's package; (3) compiles the R classes; (4) writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/../.."
B=$PWD/target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$B/aar" "$B/generated-sources/aapt"
mkdir -p "$B/aar" "$B/generated-sources/aapt" "$B/classes" "$B/test-classes/com/android/tools"
S=(); P=()
for aar in "$B"/aars/*.aar; do
  d=$B/aar/$(basename "$aar" .aar); mkdir -p "$d"
  unzip -qq -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qq -o "$j" -d "$B/classes"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S+=(-S "$d/res"); P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
python3 src/build/filter-res.py "$FRAMEWORK" "$B/aar"
PKGS=$(printf '%s\n' "${P[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -A src/main/assets \
  -I "$FRAMEWORK" -J "$B/generated-sources/aapt" -F "$B/app-resources.apk" --extra-packages "$PKGS"
javac -nowarn -d "$B/classes" $(find "$B/generated-sources/aapt" -name R.java)
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$B/app-resources.apk
android_custom_package=com.dortanix.themeswallpaper
PROPS
