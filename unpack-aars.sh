#!/bin/sh
# Unpacks the support-library AARs in target/aars (their classes into target/classes, their res for
# aapt), then has aapt build R for the app, for the other packages the code imports R from, and for
# the AARs, and the binary resource apk that Robolectric reads.
set -e
cd target
rm -rf aar-x && mkdir -p aar-x classes generated-sources/r
RES=""; PKGS="com.selvivo:net.vallara.ads:net.vallara.ads.adadapter.KuaishouAdapter"
for a in aars/*.aar; do
  n=$(basename "$a" .aar); mkdir -p "aar-x/$n"; (cd "aar-x/$n" && jar xf "../../$a")
  [ -f "aar-x/$n/classes.jar" ] && (cd classes && jar xf "../aar-x/$n/classes.jar")
  if [ -d "aar-x/$n/res" ] && [ -n "$(ls "aar-x/$n/res")" ]; then
    RES="$RES -S aar-x/$n/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar-x/$n/AndroidManifest.xml" | head -1)"
  fi
done
rm -rf classes/META-INF
aapt package -f -m -J generated-sources/r -M ../src/main/AndroidManifest.xml -S ../src/main/res $RES --auto-add-overlay \
  -A ../src/main/assets --extra-packages "$PKGS" -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
