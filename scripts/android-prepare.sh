#!/usr/bin/env bash
# Does for the Maven build what it can't do itself: unpacks the AARs copied to target/aar
# (classes.jar into target/classes, res/ for aapt), makes R and resources.ap_ with Debian's aapt,
# and writes the test_config.properties through which Robolectric finds the app.
set -euo pipefail
out=$1
gen=$out/generated-sources/r
rm -rf "$gen"
mkdir -p "$gen" "$out/classes" "$out/test-classes/com/android/tools"
res=()
pkgs=()
for f in "$out"/aar/*.aar; do
	d=${f%.aar}
	rm -rf "$d"
	unzip -qo "$f" -d "$d"
	if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out/classes"; fi
	if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
	pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
	-J "$gen" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=ch.elsabex.fwapp
PROPS
