#!/usr/bin/env bash
# Build step run by the pom (generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes on the class path, and runs Debian's aapt over the app's and the libraries'
# resources, writing the R classes and the resource apk that Robolectric reads.
set -euo pipefail
FRAMEWORK=$1
T=target
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  mkdir -p $out $T/aar/x-$scope
  for a in $T/aar/$scope/*.aar; do
    d=$T/aar/x-$scope/$(basename $a .aar)
    rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
    for j in $d/classes.jar $d/libs/*.jar; do
      if [ -f $j ]; then unzip -qo $j -d $out; fi
    done
  done
done
RES="-S src/main/res"
PKGS=com.weldemex.commenlib:com.weldemex.loginlib:com.weldemex.otolibs:com.weldemex.paylib
for d in $T/aar/x-main/*/; do
  if [ -d $d/res ]; then RES="$RES -S $d/res"; fi
  p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)
  PKGS="$PKGS:$p"
done
ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK $RES $ASSETS \
  -J $T/generated-sources/r --extra-packages $PKGS -F $T/resources.ap_
