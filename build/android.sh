#!/bin/bash
# Android build step (run by Maven in generate-sources): unpacks the AARs that copy-dependencies put
# in target/aars (their classes into target/classes), runs Debian's aapt over src/main/res and each
# AAR's res to make the R classes and the resource package, writes Robolectric's test_config.properties,
# and makes the stand-in server's key pair and the trust store that the app's JVM uses.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools src/main/assets
res=(-S src/main/res)
pkgs=fr.brinerex.cocutcore
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        case "$name" in
            # test-scope AARs go to the test class path only
            androidx.test*) out=$T/test-classes ;;
            *) out=$T/classes ;;
        esac
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -qq -o "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        pkgs="$pkgs:$pkg"
    fi
done
aapt package -f -m --auto-add-overlay \
    -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$pkgs" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=fr.brinerex.cocutclient
PROPS
# the stand-in server's certificate, for every name in stubs/hosts
if [ ! -f $T/stub-keystore.jks ]; then
    san=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf "%sdns:%s", (n++?",":""), $i}' stubs/hosts)
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
        -ext "san=$san,ip:127.0.0.1" -keystore $T/stub-keystore.jks -storepass changeit -keypass changeit -noprompt
    keytool -exportcert -alias stub -keystore $T/stub-keystore.jks -storepass changeit -file $T/stub.cer
    keytool -importcert -alias stub -file $T/stub.cer -keystore $T/stub-truststore.jks -storepass changeit -noprompt
fi
