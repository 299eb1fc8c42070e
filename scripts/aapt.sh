#!/usr/bin/env bash
# Build step (called by pom.xml in generate-sources): unzips each AAR's classes.jar into target/classes,
# then runs Debian's aapt over src/main/res and the AARs' res/ to make R (app and AAR packages)
# and target/resources.ap_, which Robolectric reads through test_config.properties.
set -e
base=$1; target=$2
cd "$target"
mkdir -p classes generated-sources/r aar test-classes/com/android/tools
S=''; P=''
for a in aars/*.aar; do
  n=$(basename "$a" .aar)
  rm -rf "aar/$n"; mkdir -p "aar/$n"
  (cd "aar/$n" && unzip -q -o "../../$a")
  [ -f "aar/$n/classes.jar" ] && (cd classes && unzip -q -o "../aar/$n/classes.jar" -x 'META-INF/*')
  if [ -d "aar/$n/res" ] && [ -n "$(ls "aar/$n/res")" ]; then
    S="$S -S aar/$n/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$n/AndroidManifest.xml" | head -1)
    P="$P:$p"
  fi
done
aapt package -f -m --auto-add-overlay -J generated-sources/r -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" $S -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_ \
  --extra-packages "${P#:}:net.cpacm.library"
printf 'android_resource_apk=%s/resources.ap_\nandroid_merged_manifest=%s/src/main/AndroidManifest.xml\nandroid_custom_package=com.norsavik.android.sfreader\n' \
  "$PWD" "$base" > test-classes/com/android/tools/test_config.properties
