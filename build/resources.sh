#!/bin/bash
# Part of the Maven build (generate-sources): takes classes.jar and res/ out of each AAR,
# compiles the app's resources with Debian's aapt into R classes and a resource package,
# and writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP=incredible.apps.launcher.android
rm -rf $T/aar $T/test-aar-classes $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/robolectric-config/com/android/tools

res=(-S src/main/res)
packages=$APP.weather
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar)
  mkdir -p $T/aar/$n
  unzip -qo "$a" -d $T/aar/$n
  [ -f $T/aar/$n/classes.jar ] && unzip -qo $T/aar/$n/classes.jar -d $T/classes
  if [ -d $T/aar/$n/res ]; then
    # this aapt knows ids only as <item type="id">
    find $T/aar/$n/res -name '*.xml' -path '*values*' -exec sed -i -e 's/<id name=/<item type="id" name=/' \
      -e '/<attr name="android:lStar"\/>/d' {} +  # and framework attributes up to API 29
    res+=(-S $T/aar/$n/res)
    packages="$packages:$(grep -o 'package="[^"]*"' $T/aar/$n/AndroidManifest.xml | cut -d'"' -f2)"
  fi
done

# the AARs that only the tests use (Robolectric's androidx.test)
for a in $T/test-aars/*.aar; do
  if [ ! -f $T/aars/$(basename "$a") ]; then
    unzip -p "$a" classes.jar > $T/test-aar.jar
    unzip -qo $T/test-aar.jar -d $T/test-aar-classes
  fi
done
rm -f $T/test-aar.jar

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$packages" \
  -F $T/resources.ap_

# the icon pack that the device stand-in installs
aapt package -f -M stubs/device/iconpack/AndroidManifest.xml -S stubs/device/iconpack/res \
  -I $FRAMEWORK -F $T/iconpack.apk

cat > $T/robolectric-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP
PROPS
