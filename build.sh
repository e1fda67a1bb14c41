#!/usr/bin/env bash
# Build step run by Maven (generate-sources): what Maven alone cannot do for an Android module on a JVM.
#  1. unpacks the classes.jar of each AAR dependency (Maven puts no AAR on a class path);
#  2. makes R (com.beldano.sdk.R) and the linked resource apk with Debian's aapt, and tells Robolectric where they are;
#  3. builds the OAID stand-in's native library (stubs/msa/native);
#  4. makes the backend stand-ins' TLS certificate (trusted through -Djavax.net.ssl.trustStore) and the hosts file
#     (-Djdk.net.hosts.file) that maps the SDK's host names to this machine;
#  5. makes the installed app's signing certificate (stubs/app.cer), which the launcher gives to the package.
set -euo pipefail
cd "$(dirname "$0")"
base=$(pwd)
t=${1:-$base/target}
framework=${2:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/android" "$t/stubs"

unpack() { # aar dir -> classes dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    unzip -p "$aar" classes.jar > "$t/android/classes.jar" || continue
    unzip -qo "$t/android/classes.jar" -d "$2"
  done
}
unpack "$t/aars/main" "$t/classes"
unpack "$t/aars/test" "$t/test-classes"

# RecyclerView reads its own library's R when it is inflated from a layout: link that AAR's resources too.
rm -rf "$t/android/recyclerview-res" && mkdir -p "$t/android/recyclerview-res"
unzip -qo "$t"/aars/main/recyclerview-v7-*.aar 'res/*' -d "$t/android/recyclerview-res"
aapt package -f -m --auto-add-overlay --custom-package com.beldano.sdk --extra-packages android.support.v7.recyclerview \
  -M src/main/AndroidManifest.xml -S src/main/res -S "$t/android/recyclerview-res/res" -A src/main/assets -I "$framework" \
  -J "$t/generated-sources/r" -F "$t/android/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/android/resources.ap_
android_custom_package=com.beldano.sdk
PROPS

# The OAID stand-in's native library (it only has to load; the service itself is stubs/msa's Java).
mkdir -p "$t/stubs/lib"
gcc -shared -fPIC -o "$t/stubs/lib/libmsaoaidsec.so" stubs/msa/native/msaoaidsec.c

hosts="usercn-sdk.aw.test gamecn-sdk.aw.test sdk.aw.test api.example user-test.sdk.example pay-test.sdk.example user.sdk.example pay.sdk.example"
echo "127.0.0.1 $hosts" > "$t/stubs/hosts"
if [ ! -f "$t/stubs/trust.jks" ]; then
  san=$(for h in $hosts localhost; do printf 'dns:%s,' "$h"; done)
  keytool -genkeypair -keystore "$t/stubs/server.jks" -storepass changeit -keypass changeit -alias server \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=aw.test -ext "san=${san}ip:127.0.0.1" >/dev/null 2>&1
  keytool -exportcert -keystore "$t/stubs/server.jks" -storepass changeit -alias server -file "$t/stubs/server.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -keystore "$t/stubs/trust.jks" -storepass changeit -alias server -file "$t/stubs/server.cer" >/dev/null 2>&1
fi
if [ ! -f "$t/stubs/app.cer" ]; then
  keytool -genkeypair -keystore "$t/stubs/app.jks" -storepass changeit -keypass changeit -alias app \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=com.aw.shootgame.kxhc >/dev/null 2>&1
  keytool -exportcert -keystore "$t/stubs/app.jks" -storepass changeit -alias app -file "$t/stubs/app.cer" >/dev/null 2>&1
fi
