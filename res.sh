#!/usr/bin/env bash
# Run by Maven (generate-sources). Maven puts no AAR on a class path, so this unpacks each AAR that
# the dependency plugin copied to target/aars, puts its classes.jar on the main class path (the
# androidx.test ones on the test class path), links the app's resources with theirs by aapt into R
# classes and an .ap_ file, and tells Robolectric where they are.
set -euo pipefail
t=target; ex=$t/aars-x; gen=$t/generated-sources/r; tools=$t/test-classes/com/android/tools
rm -rf "$ex" "$gen"; mkdir -p "$ex" "$gen" $t/classes "$tools"
res=(); pkgs=()
for aar in $(find $t/aars -name '*.aar' | sort); do
    d=$ex/$(dirname "${aar#$t/aars/}"); mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    case "$aar" in */androidx/test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out"; fi
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F $t/app.ap_ --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.ap_
android_custom_package=com.client.pedometer_new
PROPS
