#!/bin/bash
# Makes R (generated sources) and the resource package with Debian's aapt, and the
# test_config.properties through which Robolectric reads them.
set -e
T="$1"
B="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$T/generated-sources/r" "$T/generated-test-config/com/android/tools" "$T/assets"
aapt package -f -m --auto-add-overlay --extra-packages com.alipay.sdk.app:com.ant.liao \
	-M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/generated-test-config/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_custom_package=com.zenreren.instrumentpracticestuendtnew
P
