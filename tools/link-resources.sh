#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): puts the AARs' classes on the class path, links the
# app's resources with aapt2 into target/resources.ap_ and R, points Robolectric at them, and makes the
# API stand-in's certificate and the hosts file that sends the API's host names to it.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
APP=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
HOSTS="api.example orders.example food-delivery.example play.google.com"
rm -rf $T/aar $T/flat $T/generated-sources/r
mkdir -p $T/aar $T/flat $T/classes $T/generated-sources/r $T/test-classes/com/android/tools

flats=() pkgs=()
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar) d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o $T/flat/$n.zip
    flats+=(-R $T/flat/$n.zip)
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # these two keep the R files of the first commit
  case $p in androidx.cardview|com.google.android.gms.maps) ;; *) pkgs+=("$p") ;; esac
done
pkgs+=(com.facebook.accountkit)

# The ids of the first commit's library R files stay as they are
for f in src/main/java/androidx/cardview/R.java src/main/java/com/google/android/gms/maps/R.java; do
  awk -v P="$APP" '/static final class/ {t=$5}
    t != "styleable" && $4 == "int" && $6 == "=" {v=$7; sub(";", "", v); printf "%s:%s/%s = 0x%08x\n", P, t, $5, v}' "$f"
done | sort -u > $T/stable-ids.txt

if [ -d src/main/res ]; then
  aapt2 compile --dir src/main/res -o $T/flat/app.zip
  flats+=(-R $T/flat/app.zip)
fi
aapt2 link -I $FW --manifest src/main/AndroidManifest.xml --auto-add-overlay "${flats[@]}" \
  --java $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  --stable-ids $T/stable-ids.txt -o $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$APP
PROPS

# The API stand-in's TLS certificate, made here and never committed, and the test JVM's view of it
if [ ! -f $T/stub-keystore.p12 ]; then
  san=$(printf 'dns:%s,' $HOSTS)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
    -ext "SAN=${san%,}" -storetype PKCS12 -keystore $T/stub-keystore.p12 -storepass changeit -keypass changeit
  keytool -exportcert -alias stub -keystore $T/stub-keystore.p12 -storepass changeit -file $T/stub.cer
  keytool -importcert -noprompt -alias stub -file $T/stub.cer -storetype PKCS12 \
    -keystore $T/stub-trust.p12 -storepass changeit
fi
# STANDIN_IP (default 127.0.0.1) lets runs side by side use their own loopback address
echo "${STANDIN_IP:-127.0.0.1} $HOSTS" > $T/stub-hosts
