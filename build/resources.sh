#!/usr/bin/env bash
# Called by the build (pom.xml, generate-sources): puts each AAR's classes on the class path,
# compiles the app's and the AARs' resources with Debian's aapt into R classes and the resource
# apk, and writes the file through which Robolectric finds them.
set -euo pipefail
base=$1
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "missing $framework: apt-get install aapt android-framework-res" >&2; exit 1; }

mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=(-S "$base/src/main/res")
packages=(com.ixriza.sdk com.ixriza.sdk.base com.ixriza.sdk.component com.ixriza.sdk.core
  com.ixriza.sdk.entry com.ixriza.sdk.push com.ixriza.sdk.push.base com.ixriza.sdk.user com.ixriza.sdk.user.base
  com.ixriza.sdk.share.base com.ixriza.sdk.share.facebook com.ixriza.sdk.share.twitter com.ixriza.sdk.share.whatsapp com.ixriza.sdk.share.instagram
  com.ixriza.sdk.user.email com.ixriza.sdk.user.google com.ixriza.ctk)
for file in "$target"/aar/*.aar; do
  aar=${file%.aar}
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && (cd "$target/classes" && unzip -qo "$aar/classes.jar" -x 'META-INF/*')
  # Kotlin finds an AAR's top-level functions (fragment-ktx's viewModels) through its .kotlin_module
  [ -f "$aar/classes.jar" ] && (cd "$target/classes" && unzip -qo "$aar/classes.jar" 'META-INF/*.kotlin_module' 2>/dev/null || true)
  for jar in "$aar"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$target/classes" && unzip -qo "$jar" -x 'META-INF/*')
  done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" \
  --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.and.wareternal
PROPS
