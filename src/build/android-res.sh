#!/bin/bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs:
#   target/aar/main/*.aar  (compile/runtime scope)   target/aar/all/*.aar (incl. test scope)
# 1. explodes every AAR, puts classes.jar + libs/*.jar contents into target/classes (main AARs)
#    or target/test-classes (test-only AARs): the one place kotlinc, javac and surefire all see;
# 2. aapt2-compiles every AAR's res/ and the app's src/main/res, links them against Debian's
#    framework-res.apk (API 29), writing target/aapt/resources.ap_ and R.java for the app and every
#    AAR package (--extra-packages). That table lacks android:attr/lStar (API 31), so the one
#    styleable entry androidx.core declares on it is dropped first;
# 3. writes com/android/tools/test_config.properties for Robolectric (binary resources mode).
set -euo pipefail
trap 'echo "android-res.sh: failed at line $LINENO" >&2' ERR
BASE=$1 T=$2 PKG=$3 LINK=/usr/share/android-framework-res/framework-res.apk
X=$T/aar/x; rm -rf "$X" "$T/aapt" "$T/generated-sources/r"
mkdir -p "$X" "$T/aapt/flat" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
for f in "$T"/aar/all/*.aar; do
  n=$(basename "$f" .aar); d=$X/$n; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  dest=$T/test-classes; [ -f "$T/aar/main/$n.aar" ] && dest=$T/classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$dest"
  done
  if [ -d "$d/res" ]; then
    { grep -rlZ 'name="android:lStar"' "$d/res" || true; } | xargs -0r sed -i '/name="android:lStar"/d'
    aapt2 compile --dir "$d/res" -o "$T/aapt/flat/$n.zip"
  fi
  sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 >> "$T/aapt/packages.txt"
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"
aapt2 compile --dir "$BASE/src/main/res" -o "$T/aapt/app.zip"
LIBS=(); for z in "$T"/aapt/flat/*.zip; do LIBS+=(-R "$z"); done
aapt2 link -o "$T/aapt/resources.ap_" -I "$LINK" --manifest "$BASE/src/main/AndroidManifest.xml" \
  --java "$T/generated-sources/r" --extra-packages "$(sort -u "$T/aapt/packages.txt" | grep -vx "$PKG" | paste -sd:)" \
  "${LIBS[@]}" -R "$T/aapt/app.zip" --auto-add-overlay
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/aapt/resources.ap_
android_custom_package=$PKG
PROPS
